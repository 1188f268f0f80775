package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.PainEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, multiplied by 1000 for the timer and by 10 for the progress
     * divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Checked on each tick of whichever timer is running, and cleared only by the continue button.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last unpaused tick's remaining milliseconds, which is the starting point for a resume; it is
     * 0 until a first tick has run.
     */
    private long timeRemaining = 0;


    /**
     * ejercicio0Name is the previous exercise, spoken when the left arrow goes back to M14.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // These names, description and media come from static fields of PainEnt03, read once per
        // view creation.
        ejercicio0Name = PainEnt03.ejercicio14;
        ejercicioName = PainEnt03.ejercicio15;
        ejercicioDesc = PainEnt03.desc15;
        ejercicioGif = PainEnt03.gif15;
        ejercicioVideo = PainEnt03.video15;

        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        ImageView ejercicioImagen = view.findViewById(R.id.ejer15);
        ejercicioImagen.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicioImagen.getLayoutParams();
        // Pixel height, changed on the freshly inflated view before its first layout pass.
        layoutParams.height = 100;


        LinearLayout info = view.findViewById(R.id.info);

        String finalTitulo = ejercicioName;
        String finalDesc = ejercicioDesc;
        String finalGif = ejercicioGif;
        String finalVideo = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Opening details pauses the countdown, and only the continue button resumes it
                // afterwards.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);

                startActivity(intent);
            }
        });


        TextView nextExercise = view.findViewById(R.id.textPausa);
        nextExercise.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for a non-integer timePause, failing view
        // creation.
        duration = Integer.parseInt(PainEnt03.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar empties toward the other side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, a timePause of 20 gives 20000 ms.
        long minutos = duration * 1000; // duration en milisegundos

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // timeRemaining stays at its last tick's value, which is what continue resumes
                // from.
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true when the preference was never stored, so prompts are
                // spoken by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }


            }
        });


        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the running timer cancels on its next tick rather than
                // running on after navigation.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_ejercicio = ejercicio0Name;
                    ttsManager.initQueue(sn_ejercicio);
                }
                // Cargar el ejercicio anterior
                loadFragment(new M14());
            }
        });


        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ends the pause early by announcing the coming exercise and opening M15.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_ejercicio = ejercicioName;
                    ttsManager.initQueue(sn_ejercicio);
                }

                // Cargar el siguiente ejercicio
                loadFragment(new M15());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                // A fresh timer is needed because the previous one cancelled itself when it saw
                // isPaused.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // Resumes from the last recorded tick, so time spent paused is not counted.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shares the first timer's rule, so a later pause also stops this resumed
                        // timer and refreshes timeRemaining.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));


                            // Calcular el progreso en función del tiempo restante y el tiempo total
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // Dividing by duration*10 scales the full pause to 100: with duration
                            // 20, 5000 ms left gives 5000 / 200 = 25.
                            progressBar.setProgress(progress);


                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;


                        } else {
                            // Cancelar el temporizador si la pausa ha sido activada o cancelada por los botones de navegación
                            this.cancel();
                        }
                    }

                    // Ending a resumed countdown only loads M15, with no whistle, spoken name or
                    // bar reset as in the first timer.
                    public void onFinish() {


                        loadFragment(new M15());


                    }
                }.start();
            }
        });


        // Initial countdown over the whole pause, started as soon as the view exists.
        new CountDownTimer(minutos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));


                    // Calcular el progreso en función del tiempo restante y el tiempo total
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);


                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;


                } else {
                    // Cancelar el temporizador si la pausa ha sido activada o cancelada por los botones de navegación
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {


                // "pito" also defaults to true, and the whistle plays before the exercise name is
                // queued.
                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());

                }


                if (sharedPref.getBoolean("voz", true)) {
                    String sn_ejercicio = ejercicioName;
                    ttsManager.initQueue(sn_ejercicio);
                }


                progressBar.setProgress(0);
                // Iniciar el siguiente Fragmento
                loadFragment(new M15());
            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment starts, whether or not the countdown is paused.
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
        // Losing the foreground pauses the countdown, and nothing restarts it automatically on
        // return.
        isPaused = true;
    }


    /**
     * Replaces whatever occupies R.id.content_main, which requires an attached activity because it
     * calls getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
