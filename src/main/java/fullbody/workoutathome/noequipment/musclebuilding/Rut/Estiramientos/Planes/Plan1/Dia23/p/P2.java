/*
 * Runs the rest countdown that comes before the second exercise of Dia23. It shows that exercise's
 * title and animated GIF, counts down Dia23.timePause seconds on a text view and a flipped
 * progress bar, then announces the exercise and replaces itself with M2. The flags isPaused and
 * isCanceled are shared by every button, the lifecycle callbacks and both timers, which read them
 * only in onTick, where either flag makes the timer cancel itself. timeRemaining keeps the last
 * ticked value, so the continue button can build a new timer from where the previous one stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.exercises.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, back and forward buttons and by onPause, and cleared only by the
     * continue button. While it is true, the next tick of a running timer cancels that timer.
     */
    private boolean isPaused = false;
    /**
     * Set by the back and forward buttons so the running countdown stops before the replacement
     * fragment is shown. The continue button clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Pause length in whole seconds, parsed from Dia23.timePause. It is also the base of the
     * progress divisor.
     */
    private int duration;
    /**
     * Milliseconds left at the last active tick. It starts at 0 and becomes the start value of the
     * timer that the continue button creates.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio01 is used only for the spoken name on the back button. The 02 entries describe
        // the exercise this pause leads into.
        ejercicio0Name = Dia23.ejercicio01;
        ejercicioName = Dia23.ejercicio02;
        ejercicioDesc = Dia23.desc02;
        ejercicioGif = Dia23.gif02;
        ejercicioVideo = Dia23.video02;

        TextView txtTitle = view.findViewById(R.id.titulo);
        txtTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the second step icon in red. The height of 100 is in pixels, not dp.
        ImageView imgEjer = view.findViewById(R.id.ejer2);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imgEjer.getLayoutParams().height = 100;

        // Copied into locals that the info listener captures, so the Intent extras carry the
        // values read at view creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown. Coming back does not resume it,
                // because only the continue button clears isPaused.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //settings modify time from config
        duration = Integer.parseInt(Dia23.timePause);

        // Obtener referencia a la ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains in the opposite direction as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());




        // Cree un objeto CountDownTimer con la duración de la pausa y un intervalo de actualización de 100 milisegundos
        long tiempoEnMilisegundos = duration * 1000;

        // Agregar un OnClickListener al botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la animación del GIF
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts are on by default when the "voz" preference has never been saved.
                if(sharedPref.getBoolean("voz", true) ){
                    String textToSpeech2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech2);
                }
            }
        });

        // Agregar un OnClickListener al botón salir
        ImageView salir = view.findViewById(R.id.left);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags make the running timer cancel itself at its next tick instead of
                // counting on after ExerciseFragment replaces this screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise, ejercicio01, before
                    // ExerciseFragment is shown.
                    String textToSpeech = ejercicio0Name;
                    ttsManager.initQueue(textToSpeech);
                }

                Fragment exerciseFragment = new ExerciseFragment();
                loadFragment(exerciseFragment);

            }
        });


        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flag handling as the back button, so the pending countdown does not keep
                // updating views once M2 is loaded.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }

                Fragment exerciseFragment = new M2();
                loadFragment(exerciseFragment);

            }
        });


        // Agregar un OnClickListener al botón continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeech);
                }

                // Clearing both flags lets ticks update the timer text and progress bar again.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the stored timeRemaining, not the full duration: paused at 12400 ms,
                // it resumes with 12400 ms. Its onFinish goes straight to M2, without the whistle
                // or the spoken name that the first timer gives.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 0 to 100. With duration 30 the divisor
                            // is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        Fragment exerciseFragment = new M2();
                        loadFragment(exerciseFragment);
                    }
                };

                timer.start();

            }
        });


        // The first countdown starts as soon as the view is built. It runs the full pause length
        // and ticks every 100 ms.
        CountDownTimer counterPausa = new CountDownTimer(tiempoEnMilisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors the seconds shown, so 2900 ms left displays as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Reached when the countdown runs out without being cancelled. It plays the whistle if
            // "pito" is on, speaks the exercise name if "voz" is on, empties the bar, then loads
            // M2.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }

                progressBar.setProgress(0);
                Fragment exerciseFragment = new M2();
                loadFragment(exerciseFragment);
            }
        };
        counterPausa.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown stays stopped if onPause has set isPaused.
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
        // Leaving the screen pauses the countdown at its next tick, and the user resumes it with
        // the continue button.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Replaces the content of R.id.content_main in the hosting activity with the given
        // fragment. The transaction is not added to the back stack.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
