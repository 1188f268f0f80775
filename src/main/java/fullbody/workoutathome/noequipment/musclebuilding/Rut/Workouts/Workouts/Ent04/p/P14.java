/*
 * Holds the rest pause between exercises 13 and 14 of the Ent04 routine, showing exercise 14's
 * title and animation while a countdown of Ent04Activity's pause length runs, then swapping itself
 * for M14. Because the timers are never kept in a field, stopping one means raising isPaused or
 * isCanceled, which the timer reads on each 100 ms tick before cancelling itself. The last
 * remaining time is saved in timeRemaining so continue can build a new timer from that point. All
 * moves to another screen pass through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.Ent04Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.w.M14;

public class P14 extends Fragment {

    /**
     * Initialised in onCreateView and used for spoken cues, each gated on the "voz" preference,
     * which defaults to true.
     */
    private TTSManager ttsManager = null;

    //Declaro el GifImageView
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds from Ent04Activity.timePause; it drives both the timer length and
     * the progress divisor.
     */
    private int duration;
    /**
     * Raised by pause, info, the arrows and onPause, and lowered only by continue; timers test it
     * on every tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons before they leave this screen; continue lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last tick that ran while not paused; 0 until the first tick.
     */
    private long timeRemaining = 0;

    /**
     * Previous exercise's name, announced by the left arrow.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //valores ejercicio
        ejercicio0Name = Ent04Activity.ejercicio13;
        // Static values from Ent04Activity, read on every view creation: entry 13 for the previous
        // exercise, entries 14 for the coming one.
        ejercicioName = Ent04Activity.ejercicio14;
        ejercicioDesc = Ent04Activity.desc14;
        ejercicioGif = Ent04Activity.gif14;
        ejercicioVideo = Ent04Activity.video14;

        //título
        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        //GifImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide puts the image into the view; playback is controlled by the start and stop calls
        // elsewhere in this class.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //img ejercicio
        ImageView img = rootView.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        img.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // A pixel height set before layout, applied when the view is first measured.
        params.height = 100;

        //botón info
        String titu = ejercicioName;
        // Captured by the listener below, so the extras reflect the values at view creation.
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            // Opening the detail screen sets isPaused, which stops the countdown on its next tick
            // until continue is pressed.
            public void onClick(View view2) {
                //Stop gif animation
                gifImageView.stopAnimation();
                //Hay que pausar cuando se llama a otra actividad
                isPaused = true;
                //Lanzar actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                //Enviar info
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                //Inicio actividad
                startActivity(intent);
            }
        });

        //Establecer el texto prepárate!
        TextView texto = rootView.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        //Sharepreference para Sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //PARTE EJERCICIO
        //tiempo de descanso entre ejercicios
        duration = Integer.parseInt(Ent04Activity.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated so that the bar drains from the far side as progress counts down toward 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //inicializa tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Establecer la duración del temporizador
        long milliseconds = duration * 1000;

        //Botón pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Stop gif animation
                gifImageView.stopAnimation();
                // The countdown stops within one tick of this flag change, leaving timeRemaining
                // at the paused value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
            }
        });

        //Botón flecha izquierda (anterior)
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Raising both flags first keeps the old countdown from reaching onFinish and
                // loading M14 after M13 has been shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String string = ejercicio0Name;
                    ttsManager.initQueue(string);
                }
                M13 fragment = new M13();
                loadFragment(fragment);
            }
        });
        //Botón flecha derecha (ejercicio)
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String string = ejercicioName;
                    ttsManager.initQueue(string);
                }
                // Jumps to exercise 14 without waiting out the pause.
                M14 fragment = new M14();
                loadFragment(fragment);
            }
        });

        //Botón continuar
        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
                //Resume gif animation
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The previous timer has cancelled itself, so a new one resumes from the saved
                // value; e.g. paused at 8300 ms, it counts down from 8300.
                long millis = timeRemaining;
                new CountDownTimer(millis, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200: 20000 ms left gives progress
                            // 100 and 5000 ms gives 25.
                            int totalTimeInMillis = duration * 10;
                            int progress = (int) (millisUntilFinished / totalTimeInMillis);
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // After a resume, the finish goes directly to M14, without the whistle or the
                    // spoken name.
                    public void onFinish() {
                        M14 fragment = new M14();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        //contador
        new CountDownTimer(milliseconds, 100) {
            // The initial countdown starts while the view is being built, with 100 ms ticks over
            // duration * 1000 ms.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated, so 9990 ms displays "9".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int totalTimeInMillis = duration * 10;
                    int progress = (int) (millisUntilFinished / totalTimeInMillis);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // The only way to stop this unreferenced timer is from its own tick.
                    cancel();
                }
            }

            public void onFinish() {
                //Si el sonido está on, escuchamos un pito y el nombre del siguiente ejercicio
                if (sharedPref.getBoolean("pito", true)) {
                    // Controlled by the "pito" preference, which defaults to true, separately from
                    // the voice setting.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String string = ejercicioName;
                    ttsManager.initQueue(string);
                }
                // Clears whatever value the last tick left on the bar.
                progressBar.setProgress(0);
                M14 fragment = new M14();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused is left as it was, so a paused countdown needs
        // continue to run again.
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
        // Pausing the fragment also pauses the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main through an asynchronous commit; it depends on
     * getActivity() being non-null, so it only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // load fragment
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
