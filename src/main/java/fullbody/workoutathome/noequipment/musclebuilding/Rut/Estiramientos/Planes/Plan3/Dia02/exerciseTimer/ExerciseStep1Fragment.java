package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.exerciseTimer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.p.P2;

public class ExerciseStep1Fragment extends Fragment {



    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0; // tiempo restante al cancelar el countDownTimer



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02.ejercicio01;
        desc = Dia02.desc01;
        gif = Dia02.gif01;
        video = Dia02.video01;
        ejercicioNext = Dia02.ejercicio02;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        //get the gifImage view from the layout file
        gifImageView = view.findViewById(R.id.gifImageView);
        //setting gif resource to gifImageView
        Glide.with(this).load(gif).into(gifImageView);

        final String tituloClase = ejercicio;
        final String descClase = desc;
        final String gifClase = gif;
        final String videoClase = video;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; it is not resumed automatically
                // on return.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloClase);
                intent.putExtra("desc", descClase);
                intent.putExtra("gif", gifClase);
                intent.putExtra("video", videoClase);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a whole number of seconds; a non-numeric value makes parseInt throw
        // and the screen fails to open.
        duration = Integer.parseInt(Dia02.timeSerie);

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the last saved remaining time, not the full duration. The earlier
                // timer has already cancelled itself through the flags, so only this one ticks.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Pause and cancel are only flags; the timer stops itself at its next
                        // tick, within about 100 ms. The last saved timeRemaining is kept so that
                        // "continuar" can resume from it.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress maps the remaining time onto 0..100. With duration 30,
                            // 30000 ms / (30 * 10) = 100 at the start, and 15000 ms / 300 = 50
                            // halfway. duration must be above zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // guarda el tiempo restante
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //si está activa Texto a Voz
                if (sharedPref.getBoolean("voz", true)) {
                    //get access to the strings.xml file
                    Resources resources = getResources();
                    String hola = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(hola);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                //si está activa Texto a Voz
                if (sharedPref.getBoolean("voz", true)) {
                    //get access to the strings.xml file
                    Resources resources = getResources();
                    String hola = resources.getString(R.string.sn_pause);
                    ttsManager.initQueue(hola);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                //si está activa Texto a Voz
                if (sharedPref.getBoolean("voz", true)) {
                    //get access to the strings.xml file
                    Resources resources = getResources();
                    String hola = resources.getString(R.string.sn_pause);
                    ttsManager.initQueue(hola);
                }
                isPaused = true;
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping sets both flags so the running timer cancels itself on its next tick.
                // It then moves straight to the pause screen without playing the whistle.
                isPaused = true;
                isCanceled = true;

                //si está activa Texto a Voz
                if (sharedPref.getBoolean("voz", true)) {
                    //get access to the strings.xml file
                    Resources resources = getResources();
                    String pausa = resources.getString(R.string.pausa);
                    String ejNext = ejercicioNext;
                    ttsManager.initQueue(pausa+ejNext);
                }


                loadFragment(new P2());
            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties in the opposite direction as the remaining time drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // First countdown starts immediately with the full duration. It updates every 100 ms,
        // while the text shows whole seconds by integer division, so 29999 ms reads as 29.
        long durationMillis = duration * 1000;
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // guarda el tiempo restante
                }
            }

            public void onFinish() {
                onCountdownFinish();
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
        // Leaving the screen counts as a pause, so the timer stops and the user must press
        // "continuar" to resume.
        isPaused = true;
    }

    /**
     * Runs when the countdown reaches zero. It clears the bar, plays the whistle unless "pito" is
     * off, and announces the pause plus the next exercise name. It then replaces this fragment
     * with the pause screen.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        //si está activo el Silbato
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        //si está activa Texto a Voz
        if (sharedPref.getBoolean("voz", true)) {
            //get access to the strings.xml file
            Resources resources = getResources();
            String pausa = resources.getString(R.string.pausa);
            String ejNext = ejercicioNext;
            ttsManager.initQueue(pausa+ejNext);
        }
        loadFragment(new P2());
    }

        /**
         * Replaces whatever sits in the activity's content_main container, so this fragment is
         * removed and its views stop being shown.
         */
        public void loadFragment(Fragment fragment) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_main, fragment);
            ft.commit();
        }


}
