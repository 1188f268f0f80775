/*
 * Counts down the rest period before the third exercise of Dia23, showing that exercise's title
 * and GIF and marking the third step icon, then announces it and swaps in M3. One pair of flags,
 * isPaused and isCanceled, is written by the buttons and by onPause and read only in each timer's
 * onTick, where either one makes the timer cancel itself. The value kept in timeRemaining lets the
 * continue button rebuild a timer from the point where ticking last stopped. The back button
 * returns to M2 and the forward button skips to M3, both through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w.M3;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Becomes true through the pause, info, back and forward buttons or onPause, and is reset only
     * by the continue button. The next tick of a running timer cancels it while this is true.
     */
    private boolean isPaused = false;
    /**
     * Raised by the back and forward buttons so the live countdown halts before another fragment
     * takes this one's place. The continue button lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Rest length in seconds taken from Dia23.timePause. It also scales the progress value.
     */
    private int duration;
    /**
     * Remaining milliseconds recorded at the most recent unpaused tick. The continue timer starts
     * from it, and it is 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 02 name is spoken when going back. The 03 entries belong to the exercise that
        // follows this pause.
        ejercicio0Name = Dia23.ejercicio02;
        ejercicioName = Dia23.ejercicio03;
        ejercicioDesc = Dia23.desc03;
        ejercicioGif = Dia23.gif03;
        ejercicioVideo = Dia23.video03;


        TextView txtTitle = view.findViewById(R.id.titulo);
        txtTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the third step icon red and sets its height to 100 pixels.
        ImageView imgEjer = view.findViewById(R.id.ejer3);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imgEjer.getLayoutParams().height = 100;

        // Locals captured by the info listener and sent as the Intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the detail screen halts the countdown. It remains halted after returning
                // until the continue button is pressed.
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
        // The half turn makes the bar empty toward the opposite end as the progress number drops.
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

                // When the "voz" key is absent, the default of true keeps the spoken prompt on.
                if(sharedPref.getBoolean("voz", true) ){
                    String textToSpeech2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech2);
                }
            }
        });

        ImageView salir = view.findViewById(R.id.left);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags makes the current timer cancel at its next tick, so it stops
                // updating once M2 is shown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicio0Name;
                    ttsManager.initQueue(textToSpeech);
                }

                Fragment exerciseFragment = new M2();
                loadFragment(exerciseFragment);

            }
        });


        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops the pending countdown the same way before M3 is loaded early.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }

                Fragment exerciseFragment = new M3();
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

                // With both flags cleared, ticks write the text and progress bar again.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Begins at timeRemaining: if ticking stopped at 8300 ms, this timer runs 8300 ms.
                // When it ends it loads M3 directly, with no whistle or spoken name.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by duration times 10 to get a 0 to 100 value. With duration
                            // 20 the divisor is 200, so 10000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        Fragment exerciseFragment = new M3();
                        loadFragment(exerciseFragment);
                    }
                };

                timer.start();

            }
        });


        // The initial countdown begins right after the view is built and covers the whole pause,
        // ticking every 100 ms.
        CountDownTimer counterPausa = new CountDownTimer(tiempoEnMilisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by truncation, so 999 ms left displays as 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Runs once the countdown completes uncancelled. It gives the optional whistle and
            // spoken name, sets the bar to 0, and moves on to M3.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }

                progressBar.setProgress(0);
                Fragment exerciseFragment = new M3();
                loadFragment(exerciseFragment);
            }
        };
        counterPausa.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The timer is resumed only by the continue button.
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
        // Pausing the fragment stops the countdown at its following tick.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into R.id.content_main of the hosting activity. Nothing is
        // added to the back stack.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
