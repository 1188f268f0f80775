/*
 * Rest screen shown before the tenth exercise of a day plan: it reads that exercise's name,
 * description, gif and video from static fields of Dia19, shows them, and counts down
 * Dia19.timePause seconds on a circular progress bar. The click listeners and lifecycle callbacks
 * only set the shared flags isPaused and isCanceled, and each timer checks them on every 100 ms
 * tick and calls cancel() when either is set. Continue starts a fresh timer from timeRemaining,
 * the last value a tick stored. Natural expiry, next and continue all lead to M10, previous leads
 * to M9, each by replacing the activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.exercises.M9;

public class P10 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * Set by pause, info, previous, next and onPause; only continue clears it, so a countdown
     * stopped here stays stopped until that button is pressed.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written on every running tick and used as the length of the timer that continue starts; it
     * is 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

 

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootview = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the exercise before this one, spoken when the previous button is pressed.
        ejercicio0Name = Dia19.ejercicio09;
        ejercicioName = Dia19.ejercicio10;
        ejercicioDesc = Dia19.desc10;
        ejercicioGif = Dia19.gif10;
        ejercicioVideo = Dia19.video10;

        TextView ejercicio_titulo = rootview.findViewById(R.id.titulo);
        ejercicio_titulo.setText(ejercicioName);

        // Gif
        gifImageView = (GifImageView) rootview.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Icono
        ImageView icono = rootview.findViewById(R.id.ejer10);
        int colorId = R.drawable.ic_ejercicios;
        icono.setImageResource(colorId);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = icono.getLayoutParams();
        // Changes the icon's existing params object in place, so no setLayoutParams call follows;
        // the value is in pixels.
        layoutParams.height = 100;

        // Charge datos
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //Info
        LinearLayout info = rootview.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stopping the gif and setting isPaused halts the countdown while the detail
                // activity is open, so the user must press continue on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent (getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        // Set text to the TextView
        TextView textPausa=rootview.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        /*Config*/
        // Obtain the shared Preference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        /*Config*/

        // Get timePause from Dia19 class
        duration = Integer.parseInt(Dia19.timePause);

        // circular timer
        progressBar = rootview.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // texto countdown
        textView = rootview.findViewById(R.id.timer);

        /*Voz del app*/
        // Obtain the TTS Instance
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        /*Voz del app*/

        // start countdown timer
        long durationInMillis = duration * 1000;
        // Pausa
        ImageView pause = rootview.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag; the running timer sees it on its next tick and cancels,
                // leaving timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                /*Voz del app*/
                // If Voz is on in the config
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                /*Voz del app*/
            }
        });
        // Anterior
        ImageView left = rootview.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes whichever timer is running cancel on its next tick,
                // before M9 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                /*Voz del app*/
                // If Voz is on in the config
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_back = ejercicio0Name;
                    ttsManager.initQueue(sn_back);
                }
                /*Voz del app*/
                loadFragment(new M9());
            }
        });
        // Siguiente
        ImageView right = rootview.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                /*Voz del app*/
                // If Voz is on in the config
                if (sharedPref.getBoolean("voz", true)) {
                    // The name spoken is that of the exercise about to start, the same one spoken
                    // when the countdown ends on its own.
                    String sn_next = ejercicioName;
                    ttsManager.initQueue(sn_next);
                }
                /*Voz del app*/
                loadFragment(new M10());
            }
        });
        // Continuar
        ImageView go = rootview.findViewById(R.id.continuar);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*Voz del app*/
                // If Voz is on in the config
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                /*Voz del app*/
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see them set and cancel at once.
                isPaused = false;
                isCanceled = false;
                // Resumir countdown
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        //Checking for the pause
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to a percentage of the full pause, e.g.
                            // duration 30 with 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Countdown timer
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing takes effect within one 100 ms tick, because the flags are checked here
                // rather than the timer being cancelled from outside.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds are shown by integer division, so 12400 ms displays as 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                /*Voz del app*/
                // Play pito
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle and speech each depend on their own preference, and both default to
                    // on when the key has never been saved.
                    SoundPool.playWhistle(getContext());
                }
                // If Voz is on in the config
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_next = ejercicioName;
                    ttsManager.initQueue(sn_next);
                }
                /*Voz del app*/
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only restarts the gif each time the fragment becomes visible; the countdown resumes only
        // through the continue button.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Setting isPaused here stops the countdown whenever the fragment leaves the foreground,
        // for example when the detail activity opens.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() supplies the fragment manager;
        // replace removes this fragment from content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
