package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.p;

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

import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.exercises.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w.M2;

/**
 * Rest screen shown before the second exercise of Dia26. A countdown of Dia26.timePause seconds
 * runs, then M2 opens. Arrows go back to ExerciseFragment or skip ahead to M2.
 */
public class P2 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecond count seen by a running tick. The continue button restarts from this value,
     * so it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P2() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // datos del ejercicio anterior y del actual
        ejercicio0Name = Dia26.ejercicio01;
        ejercicioName = Dia26.ejercicio02;
        ejercicioDesc = Dia26.desc02;
        ejercicioGif = Dia26.gif02;
        ejercicioVideo = Dia26.video02;

        TextView ejercicioTitle = view.findViewById(R.id.titulo);
        ejercicioTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicios = view.findViewById(R.id.ejer2);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejercicios.getLayoutParams();
        // This icon marks the current position in the day's row of exercise icons. ejer2 is the
        // second slot.
        params.height = 100;

        // These final copies exist so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des  =  ejercicioDesc ;
        final String g  =  ejercicioGif;
        final String v  =  ejercicioVideo;

        LinearLayout containerInfo = view.findViewById(R.id.info);
        containerInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                // Opening the detail screen also halts the countdown. It only restarts through the
                // continue button.
                isPaused = true;

                // abre el detalle del ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",  des);
                intent.putExtra("gif", g );
                intent.putExtra("video", v );
                startActivity(intent);

            }

        });

        TextView prepara = view.findViewById(R.id.textPausa);
        prepara.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia26.timePause holds the rest length in whole seconds as text. It must parse as an
        // integer, or the view fails to build.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes the falling progress drain from the opposite side.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds are converted to milliseconds for the timer, for example 10 s becomes 10000 ms.
        long tiempo1 = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica para el botón de pausa
                gifImageView.stopAnimation();
                // The running timer is not stopped here directly. It sees this flag on its next
                // tick, at most 100 ms later, and cancels itself.
                isPaused = true;

                // reproducir voz si la opcion está activa
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener las cadenas de recursos
                    String contar= getResources().getString(R.string.sn_pause);
                    // Reproducir voz

                    ttsManager.initQueue(contar);
                }


            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica para el botón de anterior

                isPaused = true;
                // isCanceled stops the timer as well as isPaused, so it cannot fire onFinish and
                // load a second fragment after this navigation.
                isCanceled = true;

                // reproducir voz si la opcion está activa
                if (sharedPref.getBoolean("voz", true)) {
                    // The back arrow announces the exercise being returned to, not the current
                    // one.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new ExerciseFragment());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica para el botón de siguiente

                isPaused = true;
                isCanceled = true;

                // reproducir voz si la opción está activa
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead announces the exercise that is about to start.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());

            }
        });


        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reanuda la cuenta desde el tiempo restante

                // reproducir voz si la opción está activa
                if (sharedPref.getBoolean("voz", true)) {
                    // reproduce audio
                    String weiter= getResources().getString(R.string.sn_weiter);
                    // Reproducir voz
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer starts. Otherwise its first tick
                // would cancel it straight away.
                isCanceled = false;

                // Resuming starts a fresh timer for the time left, not for the full duration. The
                // earlier timer was already cancelled through the flags.
                long tiempo1 = timeRemaining;

                new CountDownTimer(tiempo1, 100) {
                    public void onTick(long millisUntilFinished) {
                        // comprueba si se pulsó pause
                        if (isPaused || isCanceled) {
                            // si se pulsó pause, interrumpe el contador llamando a cancel()
                            cancel();

                        } else {
                            long segundos = millisUntilFinished / 1000;
                            //Inicia la cuenta:
                            // reduciendo cada 100 milisegundos

                            textView.setText(String.valueOf(segundos));
                            // progress is the percentage of the rest period left. With duration
                            // 10, 10000 ms gives 10000/100 = 100, and 2500 ms gives 25.
                            int progress =  (int) (millisUntilFinished /(duration*10));
                            progressBar.setProgress(progress);

                            // Set timeRemaining to store the remaining time when pause is clicked
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // This finish only moves on. It plays neither the whistle nor the voice,
                    // unlike the first timer's finish.
                    public void onFinish() {

                        // cuando pasó todo el tiempo abre el siguiente ejercicio
                        loadFragment(new M2());
                    }
                }.start();

            }
        });


        // This timer starts as soon as the view is created. It ticks every 100 ms.
        new CountDownTimer(tiempo1, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // si se pulsó pause, interrumpe el contador llamando a cancel()
                    cancel();

                } else {
                    long segundos = millisUntilFinished / 1000 ;
                    //Inicia la cuenta:
                    // reduciendo cada 100 milisegundos

                    textView.setText(String.valueOf(segundos));
                    int progress =  (int) (millisUntilFinished /(duration*10));
                    progressBar.setProgress(progress);

                    // Set timeRemaining to store the remaining time when pause is clicked
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {

                // cuando se agota el tiempo suena el pito:
                if (sharedPref.getBoolean("pito", true)) {
                    // The "pito" and "voz" preferences both default to on when they have never
                    // been set.
                    SoundPool.playWhistle(getContext());
                }
                // reproducir voz si la opcion está activa
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // abre el siguiente ejercicio
                progressBar.setProgress(0);
                // The progress bar is reset before the fragment is replaced.
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the countdown. It stays stopped until continue is pressed.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. This fragment is not added to
     * the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
