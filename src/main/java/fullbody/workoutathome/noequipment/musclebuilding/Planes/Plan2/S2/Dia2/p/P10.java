/*
 * Runs the rest countdown shown before exercise 10 of Dia02ActTime. It fills the pause layout with
 * that exercise's title and GIF, then counts down Dia02ActTime.timePause seconds, updating a text
 * and a progress bar on each tick. When the count ends it can whistle and voice the exercise name,
 * each per its preference, then replaces itself in content_main with M10. Pause, the info panel
 * and onPause only set isPaused: a running timer checks isPaused and isCanceled on its next tick
 * and cancels itself. Each unpaused tick saves the milliseconds left in timeRemaining, so the
 * continue button can start a new timer from there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Name of the previous exercise, voiced when the back arrow returns to M9.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Shared by both timers and all handlers: while either flag is true, the next tick of a
     * running timer cancels it instead of updating the UI.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, which the continue button uses as the start
     * of its new timer; it stays 0 until such a tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Datos del ejercicio anterior y del actual
        ejercicio0Name = Dia02ActTime.ejercicio09;
        // All exercise data comes from static fields of Dia02ActTime, read once when the view is
        // created.
        ejercicioName = Dia02ActTime.ejercicio10;
        ejercicioDesc = Dia02ActTime.desc10;
        ejercicioGif = Dia02ActTime.gif10;
        ejercicioVideo = Dia02ActTime.video10;

        // SE CARGA EL TITULO
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        // ----------------------------------------------------------------------------- LOAD GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Marks slot ejer10 with the exercise icon tinted dark red; SRC_IN keeps the icon's shape
        // and replaces its colors with the tint.
        ImageView ejercicioImageView = view.findViewById(R.id.ejer10);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN
        );
        // The new height is set before the view's first layout pass, so that pass picks it up.
        ejercicioImageView.getLayoutParams().height = 100; // Establecer el tamaño en píxeles
        // ######################################################## LLAMAR LA DESCRIPCION DEL GIF
        String titu = ejercicioName;
        // Local copies that the anonymous click listener below captures.
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        // ######################## On click para ver la descipcion del gif
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details sets isPaused, so the countdown stops at its next tick and stays
        // stopped until continue is pressed; nothing else clears the flag.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        }); // ######################## Fin del on click descripcion

        // TEXTO PAUSA
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // ----------------------------------------------------------------------------- LOAD VOZ
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); // CARGAR LA VOZ

        // ----------------------------------------------------------------------------- LOAD TIEMPO
        duration = Integer.parseInt(Dia02ActTime.timePause); // cargar cronometro pause
        // The duration parsed above is in seconds, as tiempo = duration * 1000 shows;
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // ---------------------------------------------------------------------------------------------------------------- VOICE

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // CARGA EL TIMER
        long tiempo = duration * 1000;
        //  ~~~~~~~~~~~~ PAUSE AND CONTINUAR
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause does not cancel the timer directly; the running timer sees isPaused on its next
        // tick and cancels, leaving timeRemaining at the last value it saved.
        pausa.setOnClickListener(view1 -> {
            gifImageView.stopAnimation();
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                                String sn_pause =  getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(sn_pause);
            }
        });
        //  ######################## NAVIGATION
        // -------------------------------------- BACK
        ImageView left = view.findViewById(R.id.left);
        // isCanceled is set along with isPaused so the running timer cancels on its next tick
        // instead of counting on after this fragment is replaced by M9.
        left.setOnClickListener(view1 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                 ttsManager.initQueue(ejercicio0Name);
            }
           loadFragment(new M9());
        });

        // ------------------------------------ NEXT
        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause: voices the upcoming exercise name and goes to M10 at once.
        right.setOnClickListener(view1 -> {

            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                 ttsManager.initQueue(ejercicioName);
            }
                loadFragment(new M10());
        });
        //  ######################## FIN NAVIGATION

        //  ~~~~~~~~~~~~ PAUSE AND CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        // Starts a new timer from timeRemaining rather than restarting the old one; clearing both
        // flags lets its ticks update the UI again.
        continuar.setOnClickListener(view1 -> {
            if (sharedPref.getBoolean("voz", true)) {
                 String sn_weiter =   getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(sn_weiter);
            }
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // Reanuda el conteo desde el tiempo restante
            CountDownTimer countDownTimer = new CountDownTimer(timeRemaining,100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress is the share of the pause still left on a 0 to 100 scale: with
                        // duration 30, 15000 ms left gives 15000 / 300 = 50. The divisor needs
                        // duration to be nonzero.
                        int time = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(time);
                        timeRemaining = millisUntilFinished;
                    } else cancel();
                }

                // Unlike the first timer, the resumed timer's onFinish only loads M10, with no
                // whistle, spoken name or progress reset.
                public void onFinish() {
                    loadFragment(new M10());
                }
            };

            countDownTimer.start();

        });

        // Initial countdown, started as soon as the view is built, over tiempo milliseconds with
        // an interval argument of 100; tiempo was computed as duration * 1000 in int before
        // widening to long.
        CountDownTimer countDownTimer = new CountDownTimer(tiempo,100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, rounded down: 2900 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int time = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(time);
                    timeRemaining = millisUntilFinished;
                } else cancel();
            }


            // Whistle and voice each follow their own preference, which reads as on when the key
            // has never been set.
            public void onFinish() {
                // FINISH --------------------------------------------------------------------------------------------------------------------------- PITO
                if (sharedPref.getBoolean("pito", true)) { // PITO
                    SoundPool.playWhistle(getContext());
                }
                // FINISH --------------------------------------------------------------------------------------------------------------------------- INITQUEUES
                if (sharedPref.getBoolean("voz", true)) {
                     ttsManager.initQueue(ejercicioName);
                }
                // Forces the bar to 0 whatever the last tick set before moving on.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }

        };
        countDownTimer.start();

        return view;
    }


    // Override onStart to resume animation when the fragment is visible to the user
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, whether or not the countdown is
        // paused.
        gifImageView.startAnimation();
    }

    // Override onStop to stop the animation when the fragment is no longer visible
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen also pauses the countdown; only the continue button resumes it.
        gifImageView.stopAnimation();
        isPaused = true;
    }


    // FUNCION TRASLADO A OTRO FRAGMENT
    public void loadFragment(Fragment fragment) {

        // Replaces whatever fills the activity's content_main container, without adding to the
        // back stack; getActivity() is non-null only while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
