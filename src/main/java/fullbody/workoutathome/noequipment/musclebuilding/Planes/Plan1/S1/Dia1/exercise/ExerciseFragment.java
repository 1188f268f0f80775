package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.exercise;

import android.content.Intent;
import android.content.SharedPreferences;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class ExerciseFragment extends Fragment {
        private TextView textView;
        private ProgressBar progressBar;
        private SharedPreferences sharedPref;
        String ejercicio, desc, gif, video, ejercicioNext;
        private GifImageView gifImageView;


        private  TTSManager ttsManager = null;

        private boolean isPaused = false;
        private int duration;

        private boolean isCanceled = false;
        private long timeRemaining = 0;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

            // Day 1 always opens on exercise 01. The next exercise's name is kept for the spoken
            // cue at the end of the series.
            ejercicio = Dia01ActTime.ejercicio01;
            desc = Dia01ActTime.desc01;
            gif = Dia01ActTime.gif01;
            video = Dia01ActTime.video01;
            ejercicioNext = Dia01ActTime.ejercicio02;

            TextView titulo = view.findViewById(R.id.titulo);
            titulo.setText(ejercicio);

            gifImageView = view.findViewById(R.id.gifImageView);
            Glide.with(this).load(gif).into(gifImageView);

            final String titu,des, g, v;
            titu = ejercicio;
            des = desc;
            g = gif;
            v = video;

            ImageView ej = view.findViewById(R.id.ejer1);
            ej.setImageResource(R.drawable.ic_tool_8);
            ViewGroup.LayoutParams layoutParams = ej.getLayoutParams();
            // Setting the height in place on the existing params changes the value, but it is not
            // applied until the next layout pass.
            layoutParams.height = 100;


            LinearLayout clicki =view.findViewById(R.id.info);
            clicki.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opening the detail screen pauses the series, so the running timer cancels on
                    // its next tick.
                    gifImageView.stopAnimation();
                    isPaused = true;


                    Intent detailActCls = new Intent(getContext(), DetailActCls.class);
                    detailActCls.putExtra("titulo", titu);
                    detailActCls.putExtra("desc", des);
                    detailActCls.putExtra("gif", g);
                    detailActCls.putExtra("video", v);
                    startActivity(detailActCls);

                }
            });



            sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            // Duración de la serie en segundos
            duration =Integer.parseInt(Dia01ActTime.timeSerie);

            // Botón "continuar"
            ImageView continuarButton = view.findViewById(R.id.continuar);
            continuarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gifImageView.startAnimation();
                    isPaused = false;
                    // Clears the skip flag as well, so a timer started here is not cancelled by an
                    // earlier press of "next".
                    isCanceled = false;
                    // Resumes from the last value saved by a tick. If no tick has stored one yet,
                    // this is 0 and the new timer runs out almost at once.
                    long millisInFuture = timeRemaining; // Establecer el conteo actual
                    long countDownInterval = 100; // Intervalo de 100 milisegundos
                    new CountDownTimer( millisInFuture,countDownInterval) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                            // Verificar si se ha pausado o cancelado
                            if (isPaused || isCanceled) {
                                // The timer cannot be paused, so a pause or skip ends this
                                // instance; the next resume builds a new timer from timeRemaining.
                                cancel(); // Cancelar el temporizador
                            } else {
                                // Whole seconds, truncated: 14999 ms left shows "14", so the
                                // display reaches "0" during the last second rather than at the
                                // end.
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Scales the time left to a 0–100 range of the whole series: with
                                // duration 30, 15000 ms left gives 15000 / 300 = 50, and 3000 ms
                                // left gives 10.
                                int progreso = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progreso);
                                // Saved on every tick so that the resume button can restart from
                                // this point instead of from the full series length.
                                timeRemaining = millisUntilFinished; // Actualizar el conteo actual
                            }

                        }

                        @Override
                        public void onFinish() {
                            onCountdownFinish();


                        }
                    }.start();

                    if (sharedPref.getBoolean("voz", true)) {

                        String avisarEjer = getResources().getString(R.string.sn_weiter);

                        ttsManager.initQueue(avisarEjer );
                    }

                }
            });

            // Botón "pausar"
            ImageView pausarButton = view.findViewById(R.id.pausa);
            pausarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gifImageView.stopAnimation();

                    if (sharedPref.getBoolean("voz", true)) {
                        String avisarEjer = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(avisarEjer );
                    }


                   isPaused = true;

                }
            });

            // Botón "pausar2" (duplicado)
            ImageView pausar2Button = view.findViewById(R.id.left);
            pausar2Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gifImageView.stopAnimation();
                    if (sharedPref.getBoolean("voz", true)) {
                        String avisarEjer = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(avisarEjer );
                    }

                    isPaused = true;

                }
            });

            // Botón "next"
            ImageView nextButton = view.findViewById(R.id.right);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  // Both flags are set so that the running timer cancels on its next tick and
                  // cannot call onCountdownFinish after the pause screen has been loaded.
                  isPaused = true;
                    isCanceled = true;

                    if (sharedPref.getBoolean("voz", true)) {
                        String avisarEjer1 = getResources().getString(R.string.pausa);
                        String avisarEjer2 = ejercicioNext;
                        // Announces the pause together with the name of the exercise that follows
                        // it.
                        ttsManager.initQueue(avisarEjer1 + avisarEjer2);
                    }
                    loadFragment(new P2());
                }
            });

           progressBar = view.findViewById(R.id.progressBar);
            // Rotated so that the bar empties from the opposite side as the progress value falls
            // toward 0.
            progressBar.setRotation(180);
            textView = view.findViewById(R.id.timer);


            // Created before the countdown starts. The button handlers call initQueue on it, and a
            // click can only happen after this method returns.
            ttsManager = new TTSManager();
            ttsManager.init(getContext());

            // Crear una instancia de CountDownTimer
            long millisInFuture = duration * 1000;
            // Ticks every 100 ms so that the progress bar moves smoothly; each tick checks the
            // pause and skip flags before updating the views.
            new CountDownTimer( millisInFuture,100) {
                @Override
                public void onTick(long millisUntilFinished) {

                    // Verificar si se ha pausado o cancelado

                    if (isPaused || isCanceled) {
                        cancel(); // Cancelar el temporizador
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Same scaling as the resume timer: 0–100 across duration seconds, e.g.
                        // 6000 ms left of a 20 s series gives 6000 / 200 = 30.
                        int progreso = (int) ( millisUntilFinished/ (duration * 10));
                        progressBar.setProgress(progreso);
                        timeRemaining = millisUntilFinished; // Actualizar el conteo actual
                    }

                }

                @Override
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
        // Setting the flag means that the next tick of whichever timer is running cancels it.
        // After the fragment comes back, counting resumes only through the resume button.
        isPaused = true;

    }


    /**
     * Runs once the series is over: it clears the bar, plays the whistle and spoken cues according
     * to the "pito" and "voz" settings (both on by default), and then replaces this fragment with
     * the pause screen.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String avisarEjer1 = getResources().getString(R.string.pausa);
            String avisarEjer2 = ejercicioNext;
            ttsManager.initQueue(avisarEjer1 + avisarEjer2);
        }

        loadFragment(new P2());

    }


   public void loadFragment(Fragment fragment) {
            // Uses the host activity's manager and container, so the new fragment takes the place
            // of this one in content_main.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main, fragment);
            transaction.commit();
        }

}
