/*
 * Runs one relaxation screen: a looping main track plus two looping overlays, a nature sound and a
 * binaural wave, each with its own play toggle and volume bar. onCreate reads the chosen track id
 * and title from the launching intent, restores the last wave through selecionaWave, then loads
 * the track and the first overlay. A spinner sets an optional session length that startTimer,
 * pauseTimer and stopTimer count down through the shared fields mTimeLeftInMillis, mTimerRunning,
 * playForever and tempoDaSessaoDaimoku. When a countdown ends, a preloaded interstitial ad is
 * shown if one arrived, and onDestroy releases all three players.
 */
package com.quameren.deeprelax4u;

import static android.content.ContentValues.TAG;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The activity listens to its own time spinner, so onItemSelected below receives each session
 * length choice.
 */
public class Player extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Upper end of every seek bar and also the base of the logarithm in the volume curve, so bar
     * progress p maps to 1 - log(100 - p) / log(100).
     */
    private static final int MAX_VOLUME = 100;
    private static final int DEFAULT_VOLUME = 80;
    /**
     * Background and center pictures; each track case in onCreate sets both to the same drawable.
     */
    private ImageView imgFundo;
    private ImageView imgCentro;
    private ImageView imgClock;
    /**
     * Main track, toggled by tocaPausaCancao and paused when a session stops.
     */
    private MediaPlayer mpRelax;
    /**
     * First overlay, the nature sound picked per track in onCreate.
     */
    private MediaPlayer mp1;
    /**
     * Second overlay, the binaural wave; selecionaWave replaces this player each time a wave is
     * chosen, and cases 6 and 10 of onCreate replace it once more.
     */
    private MediaPlayer mp2;
    /**
     * Shows the chosen wave's name; tocaPausaAux2 colors it green while mp2 plays and white while
     * it is paused.
     */
    private TextView nmWave;
    private Menu menuWave;
    private ImageView aux1;
    private ImageView aux2;
    /**
     * The four on/off holders are ImageViews created in code and not added to the layout; they
     * only keep the drawables that the toggles copy into aux1 and aux2.
     */
    private ImageView aux1off;
    private ImageView aux2off;
    private ImageView aux1on;
    private ImageView aux2on;
    /**
     * Play or pause icon for the main track, swapped by tocaPausaCancao.
     */
    private ImageView imgPlay;
    private TextView txtTitulo;
    /**
     * Help text shown while the main track is paused and hidden while it plays.
     */
    private TextView txtHelp;
    /**
     * Overlay volume bars, visible only while their overlay plays.
     */
    private SeekBar seekBarA1;
    private SeekBar seekBarA2;
    /**
     * Shows the time left as hh:mm:ss, and is hidden in play-forever mode.
     */
    private TextView txtRelogio;
    /**
     * Null until the first startTimer in timed mode; each start builds a fresh timer from the time
     * left.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Default session length, 3,600,000 ms or 60 minutes, used as the reset value in stopTimer.
     */
    private static long START_TIME_IN_MILLIS = 3600000;
    /**
     * Time left in the session; each tick stores it, so a pause keeps the remaining time and the
     * next start resumes from it.
     */
    public long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    /**
     * True only from a timed startTimer until a pause, stop or finish; onItemSelected reads it to
     * restart a running countdown with the new length.
     */
    public boolean mTimerRunning;
    /**
     * Session length choice; onItemSelected reads its position, not its text.
     */
    Spinner spinnerTime;
    /**
     * True means no countdown: startTimer and stopTimer do nothing and the clock text stays
     * hidden.
     */
    boolean playForever;
    /**
     * Session length in whole minutes from the spinner; stopTimer compares it with the minutes
     * left to decide whether a stop counts.
     */
    private int tempoDaSessaoDaimoku;
    private AdView mAdView;
    /**
     * Set by the load callback in onCreate, or null if loading failed or has not finished;
     * onFinish shows it only when set.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        mTimerRunning = false;

        // Obter o intent
        Intent intent = getIntent();
        // The track id picks one of the fourteen cases below; when the extra is missing it falls
        // back to 1.
        int selectedId = intent.getIntExtra("iCancao", 1); // 1 é o valor padrão se o extra não for encontrado
        String nmCancao = intent.getStringExtra("nmCancao");
        // Starts in play-forever mode, so tapping play runs no countdown until the spinner picks a
        // length.
        playForever = true;

        // Inicializar a view "TextView"
        txtTitulo = findViewById(R.id.txtTitulo);
        txtTitulo.setText(nmCancao);

        // Inicializar a view "ImageView"
        imgFundo = findViewById(R.id.imgFundo);
        imgCentro = findViewById(R.id.imgCentro);

        // Inicializar a view "txtHELP"
        txtHelp = findViewById(R.id.txtHelp);
        txtHelp.setText(R.string.letreiro);
        // A TextView with marquee ellipsizing scrolls only while selected, so this turns on the
        // scrolling of the help text if the layout uses marquee.
        txtHelp.setSelected(true);

        // Inicializar o menu de frequências
        nmWave = findViewById(R.id.nm_wave);
        menuWave = findViewById(R.menu.menu_waves);

        // Inicializar outras views "ImageView"
        aux1 = findViewById(R.id.aux1);
        aux2 = findViewById(R.id.aux2);
        aux1on = new ImageView(this);
        aux1off = new ImageView(this);
        aux2on = new ImageView(this);
        aux2off = new ImageView(this);
        imgPlay = findViewById(R.id.imgPlay);

        // Inicializar também a view "SeekBar"
        SeekBar seekBarG = findViewById(R.id.seekBar);
        seekBarA1 = findViewById(R.id.seekBarA1);
        seekBarA2 = findViewById(R.id.seekBarA2);

        // Métodos para controlar o relógio do Daimoku
        txtRelogio = findViewById(R.id.txtRelogio);
        spinnerTime = findViewById(R.id.spinnerTime);
        // The entries come from the tempo_daimoku array; their order must match the position cases
        // in onItemSelected.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tempo_daimoku, R.layout.spinner_layout);
        adapter.setDropDownViewResource(R.layout.spinner_layout);
        spinnerTime.setAdapter(adapter);
        spinnerTime.setScaleY(1.5f); // Aumentar a escala verticalmente em 1.5x
        spinnerTime.setScaleX(1.5f); // Aumentar a escala horizontalmente em 1.5x
        // From here on each spinner choice goes to onItemSelected on this activity.
        spinnerTime.setOnItemSelectedListener(this); // Define 'this' (a atividade atual) como o ouvinte

        //Anunciar a versão gratuita
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The banner loads as soon as its view is found, apart from the interstitial loaded below.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //Anúncio intersticial
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Loading InterstitialAd
        String real_add_unit_id = "ca-app-pub-0000000000000000/0000000000";
        // Loading is asynchronous: the callback fills mInterstitialAd later, so a countdown that
        // ends before then shows no ad.
        InterstitialAd.load(
                this,
                real_add_unit_id,
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.toString());
                        // Clearing the field on failure makes onFinish skip the ad.
                        mInterstitialAd = null;
                    }
                });


        //Inicializar novamente o SDK de anúncios
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });



        // Recuperar as preferências salvas anteriormente em relação à frequência última escolhida
        // Usando o objeto SharedPreferences como em outras partes da atividade
        SharedPreferences waveSave = getSharedPreferences("prefdeeprelax4u", MODE_PRIVATE);
        // This must run before the switch below: every case calls mp2.setLooping and cases 6 and
        // 10 release mp2, so mp2 has to exist already. On first launch the key is absent and 1,
        // the alpha wave, is used; selecionaWave then writes that same value back.
        selecionaWave(waveSave.getInt("iwave", 1));

        //Inicializar os arquivos de áudio com o método switch...case
        //"int selectedId" é recebido da tela de seleção
        switch (selectedId) {
            case 1:
                imgFundo.setImageResource(R.drawable.pic1);
                imgCentro.setImageResource(R.drawable.pic1);
                mpRelax = MediaPlayer.create(this, R.raw.track1);
                mp1 = MediaPlayer.create(this, R.raw.bird);
                aux1.setImageResource(R.drawable.bird);
                aux2.setImageResource(R.drawable.soundwave);
                aux1off.setImageResource(R.drawable.bird);
                aux1on.setImageResource(R.drawable.birdon);
                aux2off.setImageResource(R.drawable.soundwave);
                aux2on.setImageResource(R.drawable.soundwaveon);
                mp1.setLooping(true);
                mp2.setLooping(true);
                mpRelax.setLooping(true);
                break;

            case 2:
                imgFundo.setImageResource(R.drawable.pic2);
                imgCentro.setImageResource(R.drawable.pic2);
                mpRelax = MediaPlayer.create(this, R.raw.track2);
                mp1 = MediaPlayer.create(this, R.raw.gaivota);
                aux1.setImageResource(R.drawable.gaivota);
                aux2.setImageResource(R.drawable.soundwave);
                aux1off.setImageResource(R.drawable.gaivota);
                aux1on.setImageResource(R.drawable.gaivotaon);
                aux2off.setImageResource(R.drawable.soundwave);
                aux2on.setImageResource(R.drawable.soundwaveon);
                mp1.setLooping(true);
                mp2.setLooping(true);
                mpRelax.setLooping(true);
                break;

            case 3:
                imgFundo.setImageResource(R.drawable.pic3);
                imgCentro.setImageResource(R.drawable.pic3);
                mpRelax = MediaPlayer.create(this, R.raw.track3);
                mp1 = MediaPlayer.create(this, R.raw.thunder);
                aux1.setImageResource(R.drawable.raio);
                aux2.setImageResource(R.drawable.soundwave);
                aux1off.setImageResource(R.drawable.raio);
                aux1on.setImageResource(R.drawable.raioon);
                aux2off.setImageResource(R.drawable.soundwave);
                aux2on.setImageResource(R.drawable.soundwaveon);
                mp1.setLooping(true);
                mp2.setLooping(true);
                mpRelax.setLooping(true);
                break;

            case 4:
                imgFundo.setImageResource(R.drawable.pic4);
                imgCentro.setImageResource(R.drawable.pic4);
                mpRelax = MediaPlayer.create(this, R.raw.track4);
                mp1 = MediaPlayer.create(this, R.raw.fire);
                aux1.setImageResource(R.drawable.fireplace);
                aux2.setImageResource(R.drawable.soundwave);
                aux1off.setImageResource(R.drawable.fireplace);
                aux1on.setImageResource(R.drawable.fireplaceon);
                aux2off.setImageResource(R.drawable.soundwave);
                aux2on.setImageResource(R.drawable.soundwaveon);
                mp1.setLooping(true);
                mp2.setLooping(true);
                mpRelax.setLooping(true);
                break;

            case 5:
                imgFundo.setImageResource(R.drawable.pic5);
                imgCentro.setImageResource(R.drawable.pic5);
                mpRelax = MediaPlayer.create(this, R.raw.track5);
                mp1 = MediaPlayer.create(this, R.raw.track1);
                aux1.setImageResource(R.drawable.river);
                aux2.setImageResource(R.drawable.soundwave);
                aux1off.setImageResource(R.drawable.river);
                aux1on.setImageResource(R.drawable.riveron);
                aux2off.setImageResource(R.drawable.soundwave);
                aux2on.setImageResource(R.drawable.soundwaveon);
                mp1.setLooping(true);
                mp2.setLooping(true);
                mpRelax.setLooping(true);
                break;

            case 6:
                imgFundo.setImageResource(R.drawable.pic6);
                imgCentro.setImageResource(R.drawable.pic6);
                mpRelax = MediaPlayer.create(this, R.raw.track6);
                mp1 = MediaPlayer.create(this, R.raw.wave);
                // Cases 6 and 10 release the mp2 that selecionaWave created and replace it with a
                // fixed wave. The name shown in nmWave still comes from the saved choice.
                mp2.release();
                mp2 = MediaPlayer.create(this, R.raw.alpha10);
                aux1.setImageResource(R.drawable.wave);
                aux2.setImageResource(R.drawable.soundwave);
                aux1off.setImageResource(R.drawable.wave);
                aux1on.setImageResource(R.drawable.waveon);
                aux2off.setImageResource(R.drawable.soundwave);
                aux2on.setImageResource(R.drawable.soundwaveon);
                mp1.setLooping(true);
                // The replacement mp2 built above does not loop until this call; for the other
                // cases mp2 already loops from selecionaWave.
                mp2.setLooping(true);
                mpRelax.setLooping(true);
                break;

            case 7:
                imgFundo.setImageResource(R.drawable.pic7);
                imgCentro.setImageResource(R.drawable.pic7);
                mpRelax = MediaPlayer.create(this, R.raw.track7);
                mp1 = MediaPlayer.create(this, R.raw.wind);
                aux1.setImageResource(R.drawable.wind);
                aux2.setImageResource(R.drawable.soundwave);
                aux1off.setImageResource(R.drawable.wind);
                aux1on.setImageResource(R.drawable.windon);
                aux2off.setImageResource(R.drawable.soundwave);
                aux2on.setImageResource(R.drawable.soundwaveon);
                mp1.setLooping(true);
                mp2.setLooping(true);
                mpRelax.setLooping(true);
                break;

            case 8:
                imgFundo.setImageResource(R.drawable.pic8);
                imgCentro.setImageResource(R.drawable.pic8);
                mpRelax = MediaPlayer.create(this, R.raw.track8);
                mp1 = MediaPlayer.create(this, R.raw.track1);
                aux1.setImageResource(R.drawable.river);
                aux2.setImageResource(R.drawable.soundwave);
                aux1off.setImageResource(R.drawable.river);
                aux1on.setImageResource(R.drawable.riveron);
                aux2off.setImageResource(R.drawable.soundwave);
                aux2on.setImageResource(R.drawable.soundwaveon);
                mp1.setLooping(true);
                mp2.setLooping(true);
                mpRelax.setLooping(true);
                break;

            case 9:
                imgFundo.setImageResource(R.drawable.pic9);
                imgCentro.setImageResource(R.drawable.pic9);
                mpRelax = MediaPlayer.create(this, R.raw.track9);
                mp1 = MediaPlayer.create(this, R.raw.wave);
                aux1.setImageResource(R.drawable.wave);
                aux2.setImageResource(R.drawable.soundwave);
                aux1off.setImageResource(R.drawable.wave);
                aux1on.setImageResource(R.drawable.waveon);
                aux2off.setImageResource(R.drawable.soundwave);
                aux2on.setImageResource(R.drawable.soundwaveon);
                mp1.setLooping(true);
                mp2.setLooping(true);
                mpRelax.setLooping(true);
                break;

            case 10:
                imgFundo.setImageResource(R.drawable.pic10);
                imgCentro.setImageResource(R.drawable.pic10);
                mpRelax = MediaPlayer.create(this, R.raw.track10);
                mp1 = MediaPlayer.create(this, R.raw.wind);
                mp2.release();
                // The theta player built here replaces whatever wave was saved, just as case 6
                // does with alpha.
                mp2 = MediaPlayer.create(this, R.raw.theta4);
                aux1.setImageResource(R.drawable.wind);
                aux2.setImageResource(R.drawable.soundwave);
                aux1off.setImageResource(R.drawable.wind);
                aux1on.setImageResource(R.drawable.windon);
                aux2off.setImageResource(R.drawable.soundwave);
                aux2on.setImageResource(R.drawable.soundwaveon);
                mp1.setLooping(true);
                mp2.setLooping(true);
                mpRelax.setLooping(true);
                break;

            case 11:
                imgFundo.setImageResource(R.drawable.pic11);
                imgCentro.setImageResource(R.drawable.pic11);
                mpRelax = MediaPlayer.create(this, R.raw.track11);
                mp1 = MediaPlayer.create(this, R.raw.thunder);
                aux1.setImageResource(R.drawable.raio);
                aux2.setImageResource(R.drawable.soundwave);
                aux1off.setImageResource(R.drawable.raio);
                aux1on.setImageResource(R.drawable.raioon);
                aux2off.setImageResource(R.drawable.soundwave);
                aux2on.setImageResource(R.drawable.soundwaveon);
                mp1.setLooping(true);
                mp2.setLooping(true);
                mpRelax.setLooping(true);
                break;

            case 12:
                imgFundo.setImageResource(R.drawable.pic12);
                imgCentro.setImageResource(R.drawable.pic12);
                mpRelax = MediaPlayer.create(this, R.raw.track12);
                mp1 = MediaPlayer.create(this, R.raw.fire);
                aux1.setImageResource(R.drawable.fireplace);
                aux2.setImageResource(R.drawable.soundwave);
                aux1off.setImageResource(R.drawable.fireplace);
                aux1on.setImageResource(R.drawable.fireplaceon);
                aux2off.setImageResource(R.drawable.soundwave);
                aux2on.setImageResource(R.drawable.soundwaveon);
                mp1.setLooping(true);
                mp2.setLooping(true);
                mpRelax.setLooping(true);
                break;

            case 13:
                imgFundo.setImageResource(R.drawable.pic13);
                imgCentro.setImageResource(R.drawable.pic13);
                mpRelax = MediaPlayer.create(this, R.raw.track13);
                mp1 = MediaPlayer.create(this, R.raw.fire);
                aux1.setImageResource(R.drawable.fireplace);
                aux2.setImageResource(R.drawable.soundwave);
                aux1off.setImageResource(R.drawable.fireplace);
                aux1on.setImageResource(R.drawable.fireplaceon);
                aux2off.setImageResource(R.drawable.soundwave);
                aux2on.setImageResource(R.drawable.soundwaveon);
                mp1.setLooping(true);
                mp2.setLooping(true);
                mpRelax.setLooping(true);
                break;

            case 14:
                imgFundo.setImageResource(R.drawable.pic14);
                imgCentro.setImageResource(R.drawable.pic14);
                mpRelax = MediaPlayer.create(this, R.raw.track14);
                mp1 = MediaPlayer.create(this, R.raw.wind);
                aux1.setImageResource(R.drawable.wind);
                aux2.setImageResource(R.drawable.soundwave);
                aux1off.setImageResource(R.drawable.wind);
                aux1on.setImageResource(R.drawable.windon);
                aux2off.setImageResource(R.drawable.soundwave);
                aux2on.setImageResource(R.drawable.soundwaveon);
                mp1.setLooping(true);
                mp2.setLooping(true);
                mpRelax.setLooping(true);
                break;


            // Any id outside 1 to 14 loads no main track or first overlay and leaves the pictures
            // as they were.
            default:
                break;
        }


        // Definir o progresso inicial da SeekBar para o volume máximo
        seekBarG.setProgress(MAX_VOLUME);
        seekBarA1.setProgress(MAX_VOLUME);
        seekBarA2.setProgress(MAX_VOLUME);

        mp1.setVolume(MAX_VOLUME, MAX_VOLUME);
        mp2.setVolume(MAX_VOLUME, MAX_VOLUME);
        mpRelax.setVolume(MAX_VOLUME, MAX_VOLUME);


        // Adicionar um ouvinte para mudanças de progresso na SeekBar
        seekBarG.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Calcular o novo volume com base no progresso atualizado
                float volume = (float) (1 - Math.log(MAX_VOLUME - progress) / Math.log(MAX_VOLUME));
                mpRelax.setVolume(volume, volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Adicionar um ouvinte para mudanças de progresso na SeekBar
        seekBarA1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Calcular o novo volume com base no progresso atualizado
                float volume = (float) (1 - Math.log(MAX_VOLUME - progress) / Math.log(MAX_VOLUME));
                mp1.setVolume(volume, volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Adicionar um ouvinte para mudanças de progresso na SeekBar
        seekBarA2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Calcular o novo volume com base no progresso atualizado
                float volume = (float) (1 - Math.log(MAX_VOLUME - progress) / Math.log(MAX_VOLUME));
                mp2.setVolume(volume, volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Exibe a mensagem pop-up mais bonita na parte inferior da tela
        Toast.makeText(this, getString(R.string.better_to_use),
                Toast.LENGTH_LONG).show();

    }

    /**
     * Pauses only the main track; it leaves the countdown, the play icon and both overlays as they
     * are.
     */
    public void pausarAudioGongyo() {
        mpRelax.pause();
    }

    /**
     * All three players must be non-null here. A countdown is cancelled first, so it cannot end
     * later on released players. They are stopped and released before super.onDestroy, and each
     * field is nulled so nothing later touches a released player.
     */
    @Override
    protected void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mpRelax.stop();
        mpRelax.release();
        mpRelax = null;
        mp1.stop();
        mp1.release();
        mp1 = null;
        mp2.stop();
        mp2.release();
        mp2 = null;
        super.onDestroy();
    }


    //Registrar qual frequência binaural foi escolhida por último
    public void registraWave(int wave) {
        SharedPreferences waveSave = getSharedPreferences("prefdeeprelax4u", MODE_PRIVATE);
        SharedPreferences.Editor editorWaveSave = waveSave.edit();
        editorWaveSave.putInt("iwave", wave);
        editorWaveSave.apply();
    }


    //Selecionar Frequência de acordo com o item escolhido pelo usuário
    public void selecionaWave(int wave) {
        // The number is stored before the switch checks it, so an unknown number is still saved
        // while mp2 and the name stay as they were.
        registraWave(wave);
        // The old player is held aside and released only after the swap, so mp2 itself never
        // refers to a released player.
        MediaPlayer mp2Anterior = mp2;
        switch (wave) {
            case 1:
                //Alpha
                mp2 = MediaPlayer.create(this, R.raw.alpha10);
                mp2.setLooping(true);
                nmWave.setText(getString(R.string.alpha));
                break;
            case 2:
                //Delta
                mp2 = MediaPlayer.create(this, R.raw.delta05);
                mp2.setLooping(true);
                nmWave.setText(getString(R.string.delta));
                break;
            case 3:
                //Gamma
                mp2 = MediaPlayer.create(this, R.raw.gamma40);
                mp2.setLooping(true);
                nmWave.setText(getString(R.string.gamma));
                break;
            case 4:
                //Theta
                mp2 = MediaPlayer.create(this, R.raw.theta4);
                mp2.setLooping(true);
                nmWave.setText(getString(R.string.theta));
                break;
            case 5:
                //Beta
                mp2 = MediaPlayer.create(this, R.raw.beta30);
                mp2.setLooping(true);
                nmWave.setText(getString(R.string.beta));
                break;
            default:
                break;
        }
        // On the first call from onCreate the old player is null, and in the default case it is
        // the same object as mp2; both are skipped so the live player is not released.
        if (mp2Anterior != null && mp2Anterior != mp2) {
            mp2Anterior.release();
        }
    }


    //Indicar a instância do objeto que contem o menu de frequências
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the wave menu into the action bar; taps on its items reach
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_waves, menu);
        return super.onCreateOptionsMenu(menu);
    }


    //Definir qual menu frequência foi selecionado na chamada do método pai
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The wave can change only while the overlay is silent; because selecionaWave releases the
        // old player, a switch during playback is refused with a message instead.
        if (mp2.isPlaying() == false) {
            switch (id) {
                case R.id.action_alpha:
                    selecionaWave(1);
                    break;
                case R.id.action_delta:
                    selecionaWave(2);
                    break;
                case R.id.action_gamma:
                    selecionaWave(3);
                    break;
                case R.id.action_theta:
                    selecionaWave(4);
                    break;
                case R.id.action_beta:
                    selecionaWave(5);
                    break;
                default:
                    break;
            }
            // The new player starts at its default volume, so the current bar position is applied
            // again: a bar at 90 gives 0.5. This also runs for items that are not waves, which
            // just sets the same player to the same volume.
            float volume = (float) (1 - Math.log(MAX_VOLUME - seekBarA2.getProgress()) / Math.log(MAX_VOLUME));
            mp2.setVolume(volume, volume);

        } else {
            Toast.makeText(this, getString(R.string.switch_off),
                    Toast.LENGTH_LONG).show();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows the clock only in timed mode and hides it in play-forever mode; it is called on each
     * tick, on each spinner choice and after a stop.
     */
    public void updateTxtRelogio() {
        if (playForever == false) {
            txtRelogio.setVisibility(View.VISIBLE);
            // 5,025,000 ms is 5,025 s, so 5025 / 3600 = 1 hour, 83 % 60 = 23 minutes and 5025 % 60
            // = 45 seconds, shown as 01:23:45; 7,200,000 ms shows as 02:00:00.
            txtRelogio.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    (int) (mTimeLeftInMillis / 1000) / 3600,
                    (int) ((mTimeLeftInMillis / 1000) / 60) % 60,
                    (int) (mTimeLeftInMillis / 1000) % 60));
        }//Fecha If Play Forever
        else {
            txtRelogio.setVisibility(View.INVISIBLE);
        }
    }//Fecha updateTxtRelogio


    //Iniciar spinner...
    public void expandirSpinner(View view) {
        // Opens the spinner's list of choices by code, as a tap on the spinner would;
        // onItemSelected hides the spinner after each choice.
        spinnerTime.performClick();
    }


    //Iniciar a cançao...
    public void tocaPausaCancao(View view) {
        if (mpRelax.isPlaying()) {
            mpRelax.pause();
            imgPlay.setImageResource(R.drawable.play);
            pauseTimer();
            txtHelp.setVisibility(View.VISIBLE);
        } else {
            mpRelax.start();
            imgPlay.setImageResource(R.drawable.pause);
            // In play-forever mode startTimer creates nothing, so the track then plays with no
            // time limit.
            startTimer();
            txtHelp.setVisibility(View.INVISIBLE);
        }
    }

    //Iniciar o áudio da primeira sobreposição
    public void tocaPausaAux1(View view) {
        if (mp1.isPlaying()) {
            mp1.pause();
            aux1.setImageDrawable(aux1off.getDrawable());
            seekBarA1.setVisibility(View.INVISIBLE);
        } else {
            mp1.start();
            aux1.setImageDrawable(aux1on.getDrawable());
            seekBarA1.setVisibility(View.VISIBLE);
        }
    }


    //Iniciar o áudio da segunda sobreposição
    public void tocaPausaAux2(View view) {
        if (mp2.isPlaying()) {
            mp2.pause();
            aux2.setImageDrawable(aux2off.getDrawable());
            seekBarA2.setVisibility(View.INVISIBLE);
            nmWave.setTextColor(Color.WHITE);
        } else {
            mp2.start();
            aux2.setImageDrawable(aux2on.getDrawable());
            seekBarA2.setVisibility(View.VISIBLE);
            nmWave.setTextColor(Color.GREEN);
        }
    }


    /**
     * Stop button handler: stopTimer ends the session only once more than a minute has passed,
     * then the clock is redrawn. Any exception is printed and does not propagate out of the click.
     */
    public void pararTempoDaimoku(View view) {
        try {
            stopTimer();
            updateTxtRelogio();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Cancels the countdown but keeps mTimeLeftInMillis, so a later startTimer resumes from the
     * last tick. When no timer was ever created, cancel throws NullPointerException, the catch
     * absorbs it and mTimerRunning keeps its value.
     */
    private void pauseTimer() {
        try {
            mCountDownTimer.cancel();
            mTimerRunning = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new CountDownTimer each time, counting from mTimeLeftInMillis in one-second ticks,
     * so the same path serves a fresh session and a resume after pauseTimer. In play-forever mode
     * nothing is created and mTimerRunning stays as it was.
     */
    private void startTimer() {
        if (playForever == false) {
            mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Storing each tick is what lets pauseTimer and stopTimer see the remaining
                    // time.
                    mTimeLeftInMillis = millisUntilFinished;
                    updateTxtRelogio();
                }

                @Override
                public void onFinish() {
                    mTimerRunning = false;
                    // stopTimer works from the last tick's value and pauses playback only if more
                    // than a minute of the session has passed.
                    stopTimer();

                    // O anúncio pode não ter sido carregado
                    if (mInterstitialAd != null) {
                        // show takes an Activity, so the outer Player instance is passed rather
                        // than the anonymous timer.
                        mInterstitialAd.show(Player.this);
                    }

                }//end onFinish

            }.start();//end mCountdownTimer
            mTimerRunning = true;
        }// end if
    }// end startTimer

    /**
     * Ends a timed session once the elapsed whole minutes exceed one. Example: a 30 minute session
     * with 28.5 minutes left gives 28 by integer division and 30 - 28 = 2, so it stops; with 29.2
     * minutes left, 30 - 29 = 1 and nothing happens.
     */
    public void stopTimer() {
        if (playForever == false) {
            // Formats the current date as year-month-day using the default locale and time zone.
            String formDate = "yyyy-MM-dd";
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(formDate);
            Date data = Calendar.getInstance().getTime();
            String dataConclusao = sdf.format(data);
            int tempoDaSessaoRestante = (int) (mTimeLeftInMillis / 60000);

            // Só interrompe se já passou mais de um minuto da sessão
            if (tempoDaSessaoDaimoku - tempoDaSessaoRestante > 1) {
                mTimerRunning = false;
                mCountDownTimer.cancel();
                // The reset uses the 60 minute default rather than the spinner's length; a later
                // start counts down 60 minutes unless a new spinner choice sets another length.
                mTimeLeftInMillis = START_TIME_IN_MILLIS;
                tempoDaSessaoDaimoku = (int) (START_TIME_IN_MILLIS / 60000);
                updateTxtRelogio();
                // Stopping a session pauses all three players, including overlays the user
                // switched on. An overlay that never started is left alone, since pausing it
                // would put it in the error state.
                mpRelax.pause();
                if (mp1.isPlaying()) {
                    mp1.pause();
                }
                if (mp2.isPlaying()) {
                    mp2.pause();
                }
            }
        }// end if
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 both mean play forever with no clock. Positions 2 to 10 set a length
        // in minutes times 60,000 ms. For example, position 8 gives 120 × 60,000 = 7,200,000 ms.
        // Any other position keeps the previous values. A running countdown restarts from the new
        // length.
        boolean timerWasRunning = mTimerRunning;
        // A running countdown is cancelled first so its next tick cannot overwrite the length
        // chosen below.
        if (timerWasRunning) {
            pauseTimer();
        }
        switch (position) {
            case 0:
                // Play-forever positions set the time to zero, so the session minutes computed
                // below also become 0.
                mTimeLeftInMillis = 0;
                playForever = true;
                break;
            case 1:
                mTimeLeftInMillis = 0;
                playForever = true;
                break;
            case 2:
                mTimeLeftInMillis = 10 * 60000;
                playForever = false;
                break;
            case 3:
                mTimeLeftInMillis = 20 * 60000;
                playForever = false;
                break;
            case 4:
                mTimeLeftInMillis = 30 * 60000;
                playForever = false;
                break;
            case 5:
                mTimeLeftInMillis = 40 * 60000;
                playForever = false;
                break;
            case 6:
                mTimeLeftInMillis = 50 * 60000;
                playForever = false;
                break;
            case 7:
                mTimeLeftInMillis = 60 * 60000;
                playForever = false;
                break;
            case 8:
                mTimeLeftInMillis = 120 * 60000;
                playForever = false;
                break;
            case 9:
                mTimeLeftInMillis = 240 * 60000;
                playForever = false;
                break;
            case 10:
                mTimeLeftInMillis = 480 * 60000;
                playForever = false;
                break;
        }
        updateTxtRelogio();
        // Computed after the switch so it holds the newly chosen length in whole minutes: 120 at
        // position 8, 0 in play-forever mode.
        tempoDaSessaoDaimoku = (int) (mTimeLeftInMillis / 60000);
        if (timerWasRunning) {
            // If the new choice is play forever, startTimer creates nothing and the music keeps
            // playing with no limit.
            startTimer();
        }

        // The spinner hides after every choice; expandirSpinner can still open its list.
        spinnerTime.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}// fecha classe principal
