/*
 * Runs the rest countdown that comes before exercise 4 of Dia23. The view is filled from Dia23's
 * static exercise-4 fields, and a CountDownTimer updates the seconds label and progress bar every
 * 100 ms. The timers, the click listeners and onPause coordinate only through isPaused, isCanceled
 * and timeRemaining: a timer checks the flags on each tick and cancels itself once either is set,
 * while continuar clears both and starts another timer from timeRemaining. The arrows, the timers'
 * onFinish and continuar's timer all end in loadFragment, which puts M3 or M4 into
 * R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w.M4;

/**
 * Rest screen shown between exercise 3 and exercise 4 of Dia23. It counts down Dia23.timePause
 * seconds and then replaces itself with M4 in R.id.content_main.
 */
public class PauseFourFragment extends Fragment {
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the previous exercise's name, spoken on the back arrow. The remaining
     * fields describe exercise 4 for the title, the GIF and the detail intent.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Whole seconds from Dia23.timePause; used both for the timer length and as the progress
     * divisor base.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause; lowered only in continuar.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a leftover timer stops instead of later replacing the fragment
     * a second time.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on each active tick; it is the starting length for the timer
     * created by continuar.
     */
    private long timeRemaining = 0;
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

         // Dia23's static fields are read at view creation, so they must be set before this screen
         // appears.
         ejercicio0Name = Dia23.ejercicio03;
         ejercicioName = Dia23.ejercicio04;
         ejercicioDesc = Dia23.desc04;
         ejercicioGif = Dia23.gif04;
         ejercicioVideo = Dia23.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView iv = view.findViewById(R.id.ejer4);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the pixel height through the layout params before attachment, so no extra request
        // is needed for it to apply.
        iv.getLayoutParams().height = 100;

        // The info listener captures these final locals for the intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses both the GIF and the countdown; the countdown
                // continues only after continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView textView2 = view.findViewById(R.id.textPausa);

        textView2.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // For "45", duration is 45 and countdownTime is 45000 ms; text that isn't an integer makes
        // parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = view.findViewById(R.id.progressBar);

        // The rotation mirrors the bar, so the fill shrinks toward the opposite side as progress
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        // A single TTSManager is set up here, and every later announcement queues through
        // initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int countdownTime = 1000 * duration;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // With no stored "voz" value, the default true makes the announcement play.
                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView cont2 = view.findViewById(R.id.left);
        cont2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Raising both flags first means whichever timer is running cancels itself on its
                // next tick rather than reaching onFinish.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Goes back to the previous exercise's screen.
                loadFragment(new M3());
            }
        });



        ImageView cont3 = view.findViewById(R.id.right);
        cont3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Skips the remaining rest and opens exercise 4 immediately.
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved timeRemaining, not from the full duration.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives 100 at the full duration and falls toward 0; with duration 45,
                            // 9000 ms left gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel(); // Cancela el temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer moves on to M4 without the whistle or the spoken name
                        // that the first timer's onFinish gives.
                        loadFragment(new M4());
                    }
                }.start(); // Asegúrate de iniciar el temporizador

            }
        });


        // Starts counting immediately when the view is created.
        new CountDownTimer(countdownTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                // Actualiza el TextView con el tiempo restante
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scaling as the resume timer, so both leave the bar at the same value
                    // for the same time left.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel(); // Cancela el temporizador
                }
            }

            @Override
            public void onFinish() {
                // "pito" defaults to true when unset, so the whistle plays by default.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();


        return view;
    }

    // Agregar los métodos onStart y onStop para manejar la animación
    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF again each time the fragment becomes visible; the countdown itself is not
        // resumed here.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación aquí
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground, including opening DetailActCls, raises isPaused, so the running
        // timer cancels itself on its next tick.
        isPaused = true;
    }



    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        // getActivity() must be non-null, so this must run only while the fragment is attached;
        // commit queues the replacement rather than applying it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
