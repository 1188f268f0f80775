package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.fragments;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.CoolEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P2;

    /**
     * Runs the first exercise of the routine. It shows its GIF, counts down timeSerie seconds with
     * a progress bar, and then moves on to the pause screen that announces the second exercise.
     */
    public class ExerciseFragment extends Fragment {
        /**
         * The values are fixed to exercise 01 and the next one is always exercise 02, so this
         * fragment is only valid as the first step.
         */
        String ejercicio, ejercicioNext, desc, gif, video;
        private ProgressBar progressBar;
        private TextView textView;
        private int duration;
        private TTSManager ttsManager;
        private SharedPreferences sharedPref;
        private GifImageView gifImageView;
        private boolean isPaused = false;
        private boolean isCanceled = false;
        private long timeRemaining = 0;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflar el diseño del fragmento
            View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
            // The reference stays null until it is initialised further down in this method, so
            // these listeners rely on ttsManager being set before any click is possible.
            ttsManager = null;
            // Extraemos los datos del ejercicio actual
            ejercicio = CoolEnt02.ejercicio01;
            desc = CoolEnt02.desc01;
            gif = CoolEnt02.gif01;
            video = CoolEnt02.video01;
            // Extraemos los datos del ejercico siguiente
            ejercicioNext = CoolEnt02.ejercicio02;


            // Configurar la vista con los datos del ejercicio y la información adicional
            TextView titulo = view.findViewById(R.id.titulo);
            titulo.setText(ejercicio);
            String titu = ejercicio;
            // Primero obtenemos una referencia al GifImageView desde el layout
            gifImageView = view.findViewById(R.id.gifImageView);
            // Luego, utilizamos el método load() para cargar el GIF y mostrarlo en el GifImageView
            Glide.with(this)
                    .load(gif)
                    .into(gifImageView);
            String des = desc;
            String g = gif;
            String v = video;
            ImageView ejer1 = view.findViewById(R.id.ejer1);
            ejer1.setImageResource(R.drawable.ic_tool_8);
            // Establecer una altura personalizada al ImageView (100 píxeles)
            ViewGroup.LayoutParams params = ejer1.getLayoutParams();
            // The new height is assigned to the existing params object and is taken into account
            // on the next layout pass.
            params.height = 100; // Altura personalizada en píxeles
            params.height = 100; // Altura personalizada en píxeles

            LinearLayout info = view.findViewById(R.id.info);
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // Lanzar la actividad de detalle del ejercicio
                    gifImageView.stopAnimation();
                    // Setting this flag makes the running timer cancel itself on its next tick, so
                    // the countdown is frozen while the detail screen is open.
                    isPaused = true;
                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", titu);
                    intent.putExtra("desc", des);
                    intent.putExtra("gif", g);
                    intent.putExtra("video", v);
                    startActivity(intent);
                }
            });

            sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

            // timeSerie has to be an integer string of seconds; anything else makes parseInt throw
            // when the view is created.
            duration = Integer.parseInt(CoolEnt02.timeSerie);
            ImageView continuar = view.findViewById(R.id.continuar);
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifImageView.startAnimation();
                    // Obtener el tiempo restante al hacer clic en Continuar
                    isPaused = false;
                    isCanceled = false;
                    // The resumed countdown starts from the last value stored by a tick. If pause
                    // happens before the first tick, that value is still 0.
                    long timeToContinue = timeRemaining;
                    // Crea un nuevo CountDownTimer con el tiempo calculado
                    CountDownTimer countDownTimer = new CountDownTimer(timeToContinue, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (!isPaused && !isCanceled) {

                                // Actualizar el TextView con el tiempo restante en segundos
                                textView.setText(String.valueOf(millisUntilFinished / 1000));

                                // Calcular el porcentaje de tiempo restante
                                int progress = (int) (millisUntilFinished / (duration * 10));

                                // Actualizar la barra de progreso
                                progressBar.setProgress(progress);

                                // This is saved on every tick so that Continuar can resume from
                                // where the timer stopped.
                                timeRemaining = millisUntilFinished;
                            }else {
                                // Detener el tiempo si está pausado o cancelado
                                cancel();
                            }
                        }

                        @Override
                        public void onFinish() {

                            onCountdownFinish();
                        }
                    };
                    countDownTimer.start();

                    // Voice prompts default to on when the "voz" key is missing.
                    if (sharedPref.getBoolean("voz", true)) {
                        String text02 = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(text02);

                    }
                }
            });

            // Implementa la funcionalidad de pausa
            ImageView pausa = view.findViewById(R.id.pausa);
            pausa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifImageView.stopAnimation();
                    if (sharedPref.getBoolean("voz", true)) {
                        String text02 = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(text02);
                    }
                    isPaused = true;
                }
            });

            ImageView left = view.findViewById(R.id.left);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifImageView.stopAnimation();
                    if (sharedPref.getBoolean("voz", true)) {
                        String text02 = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(text02);

                    }
                    isPaused = true;
                }
            });
            // Implementa la funcionalidad de siguiente
            ImageView right = view.findViewById(R.id.right);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both flags are set so that any timer still running cancels itself on its
                    // next tick and cannot call onCountdownFinish a second time.
                    isPaused = true;
                    isCanceled = true;
                    // Lógica para el botón Siguiente
                    if (sharedPref.getBoolean("voz", true)) {
                        String text01 = getResources().getString(R.string.pausa);
                        String text02 = ejercicioNext;
                        ttsManager.initQueue(text01 + text02);

                    }
                    loadFragment(new P2());

                }
            });
            progressBar = view.findViewById(R.id.progressBar);
            // The bar is rotated 180 degrees so that it appears to drain as the progress value
            // goes down.
            progressBar.setRotation(180);

            textView = view.findViewById(R.id.timer);
            ttsManager = new TTSManager();
            ttsManager.init(getContext());
            // Configurar el temporizador
            long durationInMillis = duration * 1000;
            CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The timer cannot be cancelled from outside, so each tick checks the flags
                    // and stops itself; pausing therefore takes effect within about 100 ms.
                    if (!isPaused && !isCanceled) {
                        // Actualizar el TextView con el tiempo restante en segundos
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Calcular el porcentaje de tiempo restante
                        int progress = (int) (millisUntilFinished / (duration * 10));

                        // Actualizar la barra de progreso
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    }else {
                        // Detener el tiempo si está pausado o cancelado
                        cancel();
                    }
                }

                @Override
                public void onFinish() {

                    onCountdownFinish();
                }
            };
            countDownTimer.start();

            return view;
        }


        @Override
        public void onStart() {
            super.onStart();
            // Iniciar la animación del GIF en onStart
            gifImageView.startAnimation();
        }

        @Override
        public void onStop() {
            super.onStop();
            // Detener la animación del GIF en onStop
            gifImageView.stopAnimation();
        }

        @Override
        public void onPause() {
            super.onPause();
            // Detener la animación del GIF en onPause
            gifImageView.stopAnimation();
            // Leaving the screen pauses the countdown; only Continuar starts a new timer from
            // timeRemaining.
            isPaused = true;
        }

        /**
         * Resets the bar, plays the whistle and the voice prompt if enabled (both default to on),
         * then replaces this fragment with the pause screen.
         */
        private void onCountdownFinish() {
            // Cambia automáticamente al siguiente fragmento cuando el tiempo ha terminado
            progressBar.setProgress(0);
            if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getContext());
            }
            if (sharedPref.getBoolean("voz", true)) {
                String text01 = getResources().getString(R.string.pausa);
                String text02 = ejercicioNext;
                ttsManager.initQueue(text01 + text02);

            }

            loadFragment(new P2());
        }


        /**
         * The transaction goes through the host activity's manager into the same container without
         * using the back stack, and getActivity() must be non-null when this is called.
         */
        public void loadFragment(Fragment fragment) {
            // Cargar el fragmento con un nuevo objeto FragmentTransaction
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_main, fragment);
            ft.commit();
        }

    }
