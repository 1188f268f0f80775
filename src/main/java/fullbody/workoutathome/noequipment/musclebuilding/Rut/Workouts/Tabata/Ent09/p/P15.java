package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.Tabata09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.exercise.M7;

/**
 * Pause between exercise.
 * <p>
 * In this class, exercise rest time is displayed on screen.
 */
public class P15 extends Fragment {
        private GifImageView gifImageView;
        private TextView textView;
        private SharedPreferences sharedPref;
        private ProgressBar progressBar;
        String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
        private TTSManager ttsManager = null;
        private int duration;
        private boolean isPaused = false; // Controla a pausa
        private boolean isCanceled = false; // Controla o cancelamento
        private long timeRemaining = 0; // Armazena o tempo restante

        /**
         * With <code>onCreateView</code> fragment is inflated
         * the layout R.layout.fragment_clase_ejercicio_tabata_pause.
         *
         * @param inflater           LayoutInflater.
         * @param container          ViewGroup.
         * @param savedInstanceState Bundle.
         * @return fragment.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
                View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);
                /*
                The following code snippet retrieves data from the Tabata09Act class.
                 */
                ejercicio0Name = Tabata09Act.ejercicio07;
                ejercicioName = Tabata09Act.ejercicio15;
                ejercicioDesc = Tabata09Act.desc15;
                ejercicioGif = Tabata09Act.gif15;
                ejercicioVideo = Tabata09Act.video15;

                TextView tituloEx = view.findViewById(R.id.titulo);
                tituloEx.setText(ejercicioName);
                /*
                 * The GIF of the next exercise is shown.
                 */
                gifImageView = view.findViewById(R.id.gifImageView);
                // Shows the GIF of the exercise that comes after this pause.
                Glide.with(this).load(ejercicioGif).into(gifImageView);
                /*
                 * View exercise progress.
                 */
                ImageView ejer23 = view.findViewById(R.id.ejer15);
                ejer23.setImageResource(R.drawable.ic_ejercicios);
                ejer23.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                        PorterDuff.Mode.SRC_IN);
                ViewGroup.LayoutParams params = ejer23.getLayoutParams();
                // Enlarges the marker for exercise 15 in the progress row, 100 pixels high.
                params.height = 100;

                final String title = ejercicioName;
                final String desc = ejercicioDesc;
                final String gif = ejercicioGif;
                final String video = ejercicioVideo;
                LinearLayout Inform = view.findViewById(R.id.info);
                /*
                 * When the info button is pressed, onClick will display data about the exercise.
                 * Onclick will activate intent DetailActCls.class.
                 * When onclick is activated, the same exercise will stop
                 * displaying
                 */
                Inform.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                                gifImageView.stopAnimation();
                                // The countdown stops while the detail screen is open. Only
                                // Continue restarts it.
                                isPaused = true; // Pausa a contagem regressiva
                                Intent intent = new Intent(getContext(), DetailActCls.class);
                                intent.putExtra("titulo", title);
                                intent.putExtra("desc", desc);
                                intent.putExtra("gif", gif);
                                intent.putExtra("video", video);
                                startActivity(intent);
                        }
                });
                /*
                 * In this section, TextViewTitulo tells us that we are in pause mode.
                 */
                TextView tituloPause = view.findViewById(R.id.textPausa);
                tituloPause.setText(R.string.preparate);

                sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
                // The pause length in whole seconds. It must parse as an integer, and it must be
                // above zero, because the progress formula divides by it.
                duration = Integer.parseInt(Tabata09Act.timePause);
                /*
                 "Pause Progressive".
                 */
                progressBar = view.findViewById(R.id.progressBar);
                // Turns the bar around so that its draining runs the other way on screen.
                progressBar.setRotation(180);
                /*
                 "Time Counter".
                 */
                textView = view.findViewById(R.id.timer);
                /*
                 * Activate voice command.
                 */
                ttsManager = new TTSManager();
                ttsManager.init(getContext());

                // Milliseconds for the countdown; for example, a pause of 20 seconds gives 20000.
                long time = duration * 1000;
                /*
                1. "Progressive Rest":
                The "Progressive Rest" code section makes sure
                The progress bar counts down from 100 to 0.

                Progressive Pause:
                2. "Pause Time">
                The "Pause Time" code section makes sure that the pause time is a countdown
                from the previous exercise to the next exercise.

                3. Functionality to pause and continue:
                - Start, Pause, and Continue
                */
                ImageView pausar = view.findViewById(R.id.pausa);
                pausar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                gifImageView.stopAnimation();
                                isPaused = true; // Pausa a contagem regressiva

                                 /*
                              * Activate voice command.
                              */

                                if (sharedPref.getBoolean("voz", true)) {
                                        String text = getResources()
                                                .getString(R.string.sn_pause);
                                        ttsManager.initQueue(text);
                                }
                        }
                });

                /*
                ImageView AtrasEx - Returns to the previous Exercise.
                 */
                ImageView AtrasEx = view.findViewById(R.id.left);
                AtrasEx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                isPaused = true; // Pausa a contagem regressiva
                                // Setting both flags makes the running timer stop itself, so it
                                // cannot replace the next fragment when it finishes.
                                isCanceled = true; // Marca que a contagem foi cancelada
                                /*
                                 * Activate voice command.
                                 */
                                if (sharedPref.getBoolean("voz", true)) {
                                        String Voz_Atras = ejercicio0Name;
                                        ttsManager.initQueue(Voz_Atras);
                                }

                                // Replaces this pause screen with M7, the previous exercise.
                                loadFragment(new M7());
                        }
                });

                /*
                ImageView DelanteEx - Advances to the next Exercise.
                 */
                ImageView DelanteEx = view.findViewById(R.id.right);
                DelanteEx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                isPaused = true; // Pausa a contagem regressiva
                                // This stops the running timer so its onFinish does not load M15 a
                                // second time.
                                isCanceled = true; // Marca que a contagem foi cancelada
                                /*
                                 * Activate voice command.
                                 */
                                if (sharedPref.getBoolean("voz", true)) {
                                        String Voz_Delante = ejercicioName;
                                        ttsManager.initQueue(Voz_Delante);
                                }

                                // Skips the rest of the pause and goes straight to M15.
                                loadFragment(new M15());
                        }
                });

                /*
                ImageView CONTINUAR continue exer
                 */
                ImageView Continuar = view.findViewById(R.id.continuar);
                Continuar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                /*
                                 * Activate voice command.
                                 */

                                if (sharedPref.getBoolean("voz", true)) {
                                        String Voz_Continuar = getResources()
                                                .getString(R.string.sn_weiter);
                                        ttsManager.initQueue(Voz_Continuar);
                                }
                                gifImageView.startAnimation();
                                // Both flags must be false before the new timer starts, or its
                                // first tick would stop it.
                                isPaused = false;
                                isCanceled = false;

                                // Retomar o CountDownTimer a partir do tempo restante
                                new CountDownTimer(timeRemaining, 100) {
                                        @Override
                                        public void onTick(final long timeRemaining) {

                                                if (isPaused || isCanceled) { // Verifica se a contagem regressiva foi pausada ou cancelada
                                                        cancel();
                                                        return;
                                                }
                                                textView.setText(String.valueOf(timeRemaining / 1000));
                                                /*
                                                 * Progressive pause.
                                                 */
                                                int progress = (int) (timeRemaining / (duration * 10));
                                                progressBar.setProgress(progress);
                                                // Keeps the last tick's value so that a later
                                                // Continue can resume from here rather than from the
                                                // full pause.
                                                P15.this.timeRemaining = timeRemaining; // Atualiza o tempo restante
                                        }

                                        public void onFinish() {
                                                // A resumed pause that runs out also continues to
                                                // M15.
                                                loadFragment(new M15());
                                        }
                                }.start();
                        }
                });

                /*
                CountDownTimer MUY IMPORTANTE
                 */
                new CountDownTimer(time, 100) {
                        @Override
                        public void onTick(final long timeRemaining) {
                                // Pausing never cancels the timer directly. It only sets a flag,
                                // and the timer stops itself on its next tick, so up to 100 ms can
                                // pass first.
                                if (isPaused || isCanceled) { // Verifica se a contagem regressiva foi pausada ou cancelada
                                        cancel();
                                        return;
                                }
                                textView.setText(String.valueOf(timeRemaining / 1000));
                                /*
                                 * Progressive pause.
                                 */
                                int progress = (int) (timeRemaining / (duration * 10));
                                progressBar.setProgress(progress);
                                // Atualiza o tempo restante
                                P15.this.timeRemaining = timeRemaining;
                        }

                        // This is reached only if no tick saw the pause or cancel flags set.
                        public void onFinish() {
                                /*
                                 * When the timer counter is finished, the whistle is played.
                                 */

                                if (sharedPref.getBoolean("pito", true)) {
                                        SoundPool.playWhistle(getContext());
                                }
                                /*
                                 * Activate voice command.
                                 */
                                if (sharedPref.getBoolean("voz", true)) {
                                        String Voz_Delante = ejercicioName;
                                        ttsManager.initQueue(Voz_Delante);
                                }

                                // The last tick may leave the bar above zero, so it is emptied
                                // before leaving.
                                progressBar.setProgress(0);
                                loadFragment(new M15());
                        }
                }.start();

                return view;
        }

        @Override
        public void onStart() {
                super.onStart();
                // The animation runs only while the fragment is visible.
                gifImageView.startAnimation();
        }

        @Override
        public void onStop() {
                super.onStop();
                gifImageView.stopAnimation();
        }

        // Sobrescreve o método onPause para garantir que a contagem regressiva seja pausada quando a atividade for interrompida
        @Override
        public void onPause() {
                super.onPause();
                gifImageView.stopAnimation();
                // Leaving the screen stops the countdown in the same way as the pause button. It
                // stays stopped until Continue is pressed.
                isPaused = true; // Pausa a contagem regressiva quando a atividade for interrompida
        }
        /**
         * loadFragment.
         *
         * @param fragment Fragment.
         */
        public void loadFragment(Fragment fragment) {
                // Replaces whatever is in content_main. This needs the fragment to be attached to
                // an activity.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_main, fragment);
                ft.commit();
        }
}
