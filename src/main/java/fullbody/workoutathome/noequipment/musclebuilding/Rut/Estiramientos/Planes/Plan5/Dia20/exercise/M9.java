/*
 * Runs the ninth timed exercise screen of the Dia20 stretching plan. onCreateView reads exercise
 * nine's title, description, GIF and video from Dia20 statics, shows them, and starts a countdown
 * of Dia20.timeSerie seconds that updates a number and a progress bar every 100 ms. Pause,
 * details, the arrow buttons and onPause never stop a timer directly; they raise isPaused or
 * isCanceled, and the running timer cancels itself on its next tick, saving the count left in
 * timeRemaining for resume. When the countdown runs out, onCountdownFinish plays the whistle and
 * voice as the preferences allow, then swaps in P10 through loadFragment. Backward leads to P9 and
 * forward to P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.exercise;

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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.p.P9;

/**
 * Holds its countdown state in instance fields shared by the timers and the click listeners
 * created in onCreateView.
 */
public class M9 extends Fragment {
        private TTSManager ttsManager = null;
        /**
         * Length of one countdown in seconds, parsed from Dia20.timeSerie; also the divisor basis
         * for the progress percentage.
         */
        private int duration;
        private GifImageView gifImageView;
        private TextView textView;
        private ProgressBar progressBar;
        private SharedPreferences sharedPref;
        /**
         * Polled by every tick; the timer running at that moment cancels itself as soon as either
         * flag is true.
         */
        private boolean isPaused = false;
        private boolean isCanceled = false;
        /**
         * Milliseconds remaining as of the last running tick, starting at 0; a resumed timer
         * starts from this value.
         */
        private long timeRemaining = 0;
        /**
         * Set once from the Dia20 statics; ejercicioNext holds exercise ten's name for the forward
         * and finish announcements.
         */
        String ejercicio, gif, desc, video, ejercicioNext;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

                //-----------------------CARGAR VALORES DE LA RUTINA----------------------
                ejercicio = Dia20.ejercicio09;
                desc = Dia20.desc09;
                gif = Dia20.gif09;
                video = Dia20.video09;
                ejercicioNext = Dia20.ejercicio10;
                TextView titulo = root.findViewById(R.id.titulo);
                titulo.setText(ejercicio);
                gifImageView = root.findViewById(R.id.gifImageView);
                // Glide loads the GIF bound to this fragment's lifecycle, while the animation's
                // start and stop are driven by the lifecycle methods and buttons.
                Glide.with(this).load(gif).into(gifImageView);

                //---------------------------LOS TOOLS------------------------------------------------
                ImageView ej1 = root.findViewById(R.id.ejer9);
                ej1.setImageResource(R.drawable.ic_tool_8);
                // The ejer9 slot gets the ic_tool_8 drawable and a height of 100 pixels, written
                // to the layout params before the first layout pass.
                ej1.getLayoutParams().height=100; //SIZE IMAGEN
                //----------------------------ABRIR CLASE DETALLES RUTINA--------------------------------------------------
                String finalTitulo = ejercicio;
                // Copies taken at setup time; the details listener sends these values, not
                // whatever the fields hold later.
                String finalDesc = desc;
                String finalGif = gif;
                String finalVideo = video;

                LinearLayout btnDetails = root.findViewById(R.id.info);
                btnDetails.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                //----------------DETENER EL GIF-------------
                                gifImageView.stopAnimation();
                                // Raising isPaused before opening the details activity stops the
                                // running countdown on its next tick, so it cannot finish and
                                // navigate while the user reads; the resume button continues from
                                // timeRemaining.
                                isPaused = true;
                                Intent intent = new Intent(getContext(), DetailActCls.class);
                                intent.putExtra("titulo", finalTitulo);
                                intent.putExtra("desc", finalDesc);
                                intent.putExtra("gif", finalGif );
                                intent.putExtra("video", finalVideo );

                                startActivity(intent);
                        }
                });
                //------------SOUND------------------
                sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

                //---------------------CONTADOR-----------------------
                // Obtener la duración de la cuenta regresiva desde Dia20
                duration = Integer.parseInt(Dia20.timeSerie);
                //asignar id a los botones
                ImageView btnResume = root.findViewById(R.id.continuar);
                // configurar OnClickListener para el botón de reanudación
                btnResume.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                        // Resume creates a new timer from timeRemaining instead of reusing the
                        // cancelled one. Both flags are cleared before it starts; otherwise its
                        // first tick would cancel it again.
                        @Override
                        public void onClick(View v) {
                                gifImageView.startAnimation();
                                isPaused = false;
                                isCanceled= false;
                                // Inicializar el CountDownTimer con el tiempo restante
                                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                                if (isPaused || isCanceled) {
                                                        // El activity ha sido pausado o cancelado, detener el contador
                                                        this.cancel();
                                                } else {
                                                        // Actualizar el texto y el progreso del ProgressBar
                                                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                                                        // The expression yields percent remaining: with
                                                        // duration 20, 5000 ms left gives 5000 / 200 = 25.
                                                        // Because the bar was rotated 180 degrees, it drains
                                                        // toward the opposite side.
                                                        progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                                                        // Actualizar el tiempo restante en la variable de instancia
                                                        timeRemaining = millisUntilFinished;
                                                }
                                        }

                                        @Override
                                        public void onFinish() {
                                                onCountdownFinish();
                                        }
                                };
                                // Iniciar la cuenta regresiva
                                countDownTimer.start();

                                //--------------------VOZ----------------------------------------
                                boolean vozIsOn = sharedPref.getBoolean("voz", true);
                                if (vozIsOn) {
                                        String getTime = getResources().getString(R.string.sn_weiter);
                                        // The sn_weiter string is spoken on resume when the voz
                                        // preference is on; ttsManager has been initialised by the
                                        // end of onCreateView, before any click can arrive.
                                        ttsManager.initQueue(getTime);
                                }
                        }

                });

                ImageView btnPause = root.findViewById(R.id.pausa);
                btnPause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                //--GIF--
                                gifImageView.stopAnimation();
                                //--------VOZ------------
                                boolean vozIsOn = sharedPref.getBoolean("voz", true);
                                if (vozIsOn) {
                                        String getTime = getResources().getString(R.string.sn_pause);
                                        ttsManager.initQueue(getTime);
                                }
                                // The flag is raised last, but the timer only checks it on its
                                // next tick, so at most one more tick may still update the
                                // display.
                                isPaused = true;
                        }
                });

                ImageView btnLeft = root.findViewById(R.id.left);
                btnLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Raising both flags before the transaction makes this screen's
                                // timer cancel on its next tick, instead of ticking or finishing
                                // after P9 has taken its place.
                                isPaused = true;
                                isCanceled = true;
                                //_------------------------------VOZ------------------------
                                boolean vozIsOn = sharedPref.getBoolean("voz", true);
                                if (vozIsOn) {
                                        // Backward announces pausa plus this screen's own
                                        // exercise, whereas forward and finish announce
                                        // ejercicioNext.
                                        String getTime = getResources().getString(R.string.pausa) + ejercicio;
                                        ttsManager.initQueue(getTime);
                                }
                                //-------loadFragment------
                                P9 fragment = new P9();
                                loadFragment(fragment);
                        }
                });

                ImageView btnRight = root.findViewById(R.id.right);
                btnRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Forward raises the same two flags as backward for the same
                                // reason, then moves to P10 without waiting for the countdown.
                                isPaused = true;
                                isCanceled= true;
                                //_------------------------------VOZ------------------------
                                boolean vozIsOn = sharedPref.getBoolean("voz", true);
                                if (vozIsOn) {
                                        String getTime = getResources().getString(R.string.pausa) + ejercicioNext;
                                        ttsManager.initQueue(getTime);
                                }
                                //-------loadFragment------
                                P10 fragment = new P10();
                                loadFragment(fragment);
                        }
                });

                //asignar id a la barra de progreso y al TextView del temporizador
                progressBar = root.findViewById(R.id.progressBar);
                //----------Invertir la progress bar----------
                progressBar.setRotation(180);

                // textView, progressBar and ttsManager must be assigned before the first timer
                // starts just below, because its ticks write to the first two and the finish step
                // uses the third.
                textView = root.findViewById(R.id.timer);
                // instanciar TTS
                ttsManager = new TTSManager();
                ttsManager.init(getContext());

                //--------comenzar con el proceso--------------
                long durationMillis = duration * 1000;
                // Inicializar el contador con la duración completa
                new CountDownTimer(durationMillis, 100) {
                        // Initial countdown of duration seconds: a timeSerie of 20 gives 20000 ms,
                        // ticking every 100 ms. Integer.parseInt above throws if timeSerie is not
                        // a plain integer, before anything is started.
                        @Override
                        public void onTick(long millisUntilFinished) {
                                if (isPaused || isCanceled) {
                                        // El activity ha sido pausado o cancelado, detener el contador
                                        this.cancel();
                                } else {
                                        // Actualizar el texto y el progreso del ProgressBar
                                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                                        // Same percent formula as the resumed timer, so the bar
                                        // continues smoothly after a resume from timeRemaining.
                                        progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                                        // Actualizar el tiempo restante en la variable de instancia
                                        timeRemaining = millisUntilFinished;
                                }
                        }

                        @Override
                        public void onFinish() {
                                onCountdownFinish();
                        }
                }.start();
                return root;
        }

        @Override
        public void onStart() {
                super.onStart();
                // Only the GIF animation restarts on start; a countdown stopped by onPause waits
                // for the resume button.
                gifImageView.startAnimation();
        }
        @Override
        public void onStop() {
                super.onStop();
                // onStop also stops the animation, matching onStart, so the GIF does not run while
                // the fragment is not visible.
                gifImageView.stopAnimation();
        }

        @Override
        public void onPause() {
                super.onPause();
                gifImageView.stopAnimation();
                // Raising isPaused here stops the countdown whenever the fragment leaves the
                // foreground, such as when the details activity opens.
                isPaused = true;
        }

        private void onCountdownFinish() {
                // The bar is cleared explicitly, because the last tick may leave a nonzero
                // percentage.
                progressBar.setProgress(0);
                //--------SOUND------------
                boolean vozIsOn = sharedPref.getBoolean("pito", true);

                // This flag holds the pito preference, which defaults to true and controls only
                // the whistle; voice is governed separately by voz below.
                if (vozIsOn) {
                        SoundPool.playWhistle(getContext());;
                }
                //--------VOZ------------
                boolean isOnVoz = sharedPref.getBoolean("voz", true);
                if (isOnVoz) {
                        String getTime = getResources().getString(R.string.pausa) + ejercicioNext;
                        // Announces pausa followed by the next exercise's name as the screen moves
                        // on.
                        ttsManager.initQueue(getTime);
                }
                //-------loadFragment------
                P10 fragment = new P10();
                // The finish step loads P10, the same target as the forward button.
                loadFragment(fragment);
        }

        //----------------------LOAD FRAGMENT AUTOMATICALLY--------------------------------
        public void loadFragment(Fragment fragment) {
                // get the FragmentManager
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // create a FragmentTransaction to begin the transaction and replace the Fragment
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // replace the FrameLayout with new Fragment
                fragmentTransaction.replace(R.id.content_main, fragment);
                // The replace targets content_main in the host activity. getActivity() must be
                // non-null here, so this is only valid while attached. commit schedules the
                // transaction rather than running it immediately.
                fragmentTransaction.commit(); // save the changes
        }
}
