/*
 * Runs the rest countdown before the next exercise. onCreateView reads exercise 09's name,
 * description, GIF and video from static Dia18 fields and fills the layout. It then starts a
 * CountDownTimer that ticks every 100 ms until it replaces the screen with M9. Listeners and
 * timers share isPaused, isCanceled and timeRemaining: setting either flag makes a running timer
 * cancel itself on its next tick, and timeRemaining keeps the last unpaused value so continue can
 * start a fresh timer from there. The lifecycle callbacks only drive the GIF and the pause flag.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.w.M7;

/**
 * Rest screen shown before exercise 8 of Dia18; it counts down Dia18.timePause seconds and then
 * replaces itself with M8.
 */
public class PauseExercise8Fragment extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, the navigation buttons and onPause; each tick checks it,
     * so a running timer stops within about 100 ms of it becoming true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which also leave the screen; continue clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the starting point of the resume timer; it
     * stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    // Here we inflate our view from the fragment_clase_ejercicio_pause.xml layout file
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Cargamos variables desde clase Dia
        ejercicio0Name = Dia18.ejercicio07;
        // ejercicio0Name takes the 07 name and is spoken only when going back with the left
        // button; everything else here describes exercise 08.
        ejercicioName = Dia18.ejercicio08;
        ejercicioDesc = Dia18.desc08;
        ejercicioGif = Dia18.gif08;
        ejercicioVideo = Dia18.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Cambio de color del icono del ejercicio
        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is in pixels and is set before the first layout pass.
        imageView.getLayoutParams().height = 100;

        // Final copies of the fields as read above, captured by the info listener.
        final String titulo2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        //Al hacer click en la imagen accederás a la descripción del ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the GIF and setting isPaused cancels the countdown while the detail
                // activity is open; returning does not restart it, only continue does.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo2);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el tiempo de duración del pause_exercise
        duration = Integer.parseInt(Dia18.timePause);

        // duration comes from Integer.parseInt, so Dia18.timePause must be a decimal integer
        // string, or NumberFormatException is thrown before any timer starts.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar draw from the opposite end as its progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // All spoken cues in this fragment go through initQueue on this one instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración del temporizador de cuenta atrás en milisegundos
        long timeInMilliseconds = duration * 1000;


        //Botón pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference is read on every cue and counts as on when the key is
                // absent.
                boolean isSoundOn = sharedPref.getBoolean("voz", true);
                if (isSoundOn) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        // Add listeners for left and right buttons
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code to go to the left
                isPaused = true;
                // Both flags are set before leaving so this screen's timer cancels on its next
                // tick; otherwise its onFinish would later replace M7 with M8.
                isCanceled = true;
                boolean isSoundOn = sharedPref.getBoolean("voz", true);
                if (isSoundOn) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Goes back to the previous exercise, M7, rather than to a pause
                // screen.
                loadFragment(new M7());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code to go to the right
                isPaused = true;
                // Skips the rest of the pause: announces the upcoming exercise and opens M8 at
                // once.
                isCanceled = true;
                boolean isSoundOn = sharedPref.getBoolean("voz", true);
                if (isSoundOn) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M8());
            }
        });

        // Botón de "continuar"
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSoundOn = sharedPref.getBoolean("voz", true);
                if (isSoundOn) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be false before start, or the new timer would cancel itself on
                // its first tick.
                isCanceled = false;
                // Continue the countdown timer from where it was left off
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    // Progress still divides by the full duration, so the bar resumes where it
                    // stopped: with duration 10 and timeRemaining 4200, the first tick shows 4 and
                    // progress 42, not 100.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this goes straight to M8 with no whistle or
                    // voice cue.
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                };
                timer.start();
            }
        });


        // Contador temporizador
        CountDownTimer timer = new CountDownTimer(timeInMilliseconds, 100) {

            // Each tick shows whole seconds and the remaining time in hundredths of the full
            // duration: with duration 10, 7500 ms left shows 7 and progress 75. A tick with either
            // flag set calls cancel() and leaves timeRemaining unchanged.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle follows the "pito" preference and the spoken name follows "voz";
                // both default to on.
                boolean isSoundOn = sharedPref.getBoolean("pito", true);
                if (isSoundOn) {
                    SoundPool.playWhistle(getContext());
                }
                boolean isVoiceOn = sharedPref.getBoolean("voz", true);
                if (isVoiceOn) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        // The countdown starts while the view is being created, not when the fragment becomes
        // visible.
        timer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación al comenzar el fragmento
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación al salir del fragmento
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación al pausar el fragmento
        gifImageView.stopAnimation();
        // Leaving or covering the screen stops the countdown. onStart restarts only the GIF, so
        // the timer stays stopped until continue is pressed.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in R.id.content_main of the hosting activity. getActivity() must be
     * non-null, so a call after the fragment is detached throws NullPointerException.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
