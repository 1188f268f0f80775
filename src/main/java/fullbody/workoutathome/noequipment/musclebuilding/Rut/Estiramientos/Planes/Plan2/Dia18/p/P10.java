/*
 * Runs the rest countdown shown before exercise 10 of the Dia18 stretching day. It reads the
 * exercise data from static fields on Dia18, shows the next exercise's title and gif, and counts
 * down Dia18.timePause seconds on a text view and a progress bar. Two shared flags, isPaused and
 * isCanceled, control every timer this fragment starts: each tick checks them and cancels the
 * timer if either is set. timeRemaining records the last tick so the continue button can start a
 * new timer from where the old one stopped. When a timer finishes, or the user skips ahead or goes
 * back, loadFragment swaps in M10 or M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.countdown.M9;

public class P10 extends Fragment {
        private TextView textView;
        private ProgressBar progressBar;
        /**
         * Pause length in whole seconds. It also sets the progress divisor, so it must be above
         * zero: at 0, duration * 10 is 0 and the long division in onTick throws.
         */
        private int duration;
        private SharedPreferences sharedPref;
        private TTSManager ttsManager = null;
        /**
         * Neither flag stops a timer at once. A timer only checks them on its next tick, up to 100
         * ms later, and then cancels itself.
         */
        private boolean isPaused = false;
        private boolean isCanceled = false;
        /**
         * Milliseconds left at the last tick that ran. Continue restarts from this value.
         */
        private long timeRemaining = 0;
        private GifImageView gifImageView;
        /**
         * Name of the previous exercise. It is only spoken when the user goes back.
         */
        String ejercicio0Name;
            String ejercicioName;
            String ejercicioDesc;
            String ejercicioGif;
            String ejercicioVideo;
    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

            // This pause comes before exercise 10, so index 09 is the exercise just done and index
            // 10 is the one coming up.
            ejercicio0Name = Dia18.ejercicio09;
            ejercicioName = Dia18.ejercicio10;
            ejercicioDesc = Dia18.desc10;
            ejercicioGif = Dia18.gif10;
            ejercicioVideo = Dia18.video10;

            TextView titulo = view.findViewById(R.id.titulo);
            titulo.setText(ejercicioName);
            // Código para cargar y mostrar el gif
            gifImageView = view.findViewById(R.id.gifImageView);
            // Glide loads the gif reference stored in Dia18 into the GifImageView. onStart and
            // onPause then start and stop its animation.
            Glide.with(this)
                    .load(ejercicioGif)
                    .into(gifImageView);

            ImageView infoImageView = view.findViewById(R.id.ejer10);
            infoImageView.setImageResource(R.drawable.ic_ejercicios);
            infoImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

            // Layout params take pixels, so this is 100 px whatever the screen density.
            infoImageView.getLayoutParams().height = 100;



            LinearLayout detalles = view.findViewById(R.id.info);

            // Establecer el listener de clic en el botón de información
            detalles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifImageView.stopAnimation();
                    // Only pauses, without cancelling. The running timer stops at its next tick,
                    // and the user resumes with continue after returning from the detail screen.
                    isPaused = true;

                    String titu = ejercicioName;
                    String des = ejercicioDesc;
                    String g = ejercicioGif;
                    String video = ejercicioVideo;

                    // Crear el intent para abrir la actividad de detalle
                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", titu);
                    intent.putExtra("desc", des);
                    intent.putExtra("gif", g);
                    intent.putExtra("video", video);

                    // Iniciar la actividad de detalle
                    startActivity(intent);
                }
            });


            // Mostrar el texto de la pausa
            TextView textPausa = view.findViewById(R.id.textPausa);
            textPausa.setText(R.string.preparate);

            sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            // Integer.parseInt throws NumberFormatException if Dia18.timePause is null or not a
            // plain integer.
            duration = Integer.parseInt(Dia18.timePause);

            progressBar = view.findViewById(R.id.progressBar);
            // Rotating 180 degrees makes the bar shrink from the opposite side as the count goes
            // down.
            progressBar.setRotation(180);
            textView = view.findViewById(R.id.timer);
            ttsManager = new TTSManager();
            ttsManager.init(getContext());
            // Calcular la duración en milisegundos
            long durationInMillis = duration * 1000;
            // Detener el timer
            ImageView pausa = view.findViewById(R.id.pausa);
            pausa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifImageView.stopAnimation();
                    isPaused = true;
                    // Speech is on unless the "voz" preference has been set to false.
                    boolean enableVoice = sharedPref.getBoolean("voz", true); // true is default value
                    if (enableVoice) {
                        String textoCambio = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(textoCambio);
                    }
                }
            });
            // Volver al ejercicio anterior
            ImageView reiniciar = view.findViewById(R.id.left);
            reiniciar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both flags are set before the fragment is replaced. The running timer then
                    // cancels itself on its next tick instead of reaching onFinish and loading M10
                    // on top of M9.
                    isPaused = true;
                    isCanceled = true;
                    boolean enableVoice = sharedPref.getBoolean("voz", true); // true is default value
                    if (enableVoice) {
                        String textoCambio = ejercicio0Name;
                        ttsManager.initQueue(textoCambio);
                    }
                    // Goes back to M9, which comes from the countdown package and not the w
                    // package used for the next exercise.
                    loadFragment(new M9());
                }
            });
            // Saltar la pausa
            ImageView saltar = view.findViewById(R.id.right);
            saltar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping cancels the countdown the same way as going back, but moves forward
                    // to M10 at once.
                    isPaused = true;
                    isCanceled = true;
                    boolean enableVoice = sharedPref.getBoolean("voz", true); // true is default value
                    if (enableVoice) {
                        String textoCambio = ejercicioName;
                        ttsManager.initQueue(textoCambio);
                    }
                    loadFragment(new M10());
                }
            });

            ImageView continuar = view.findViewById(R.id.continuar);
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean enableVoice = sharedPref.getBoolean("voz", true); // true is default value
                    if (enableVoice) {
                        String textoCambio = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(textoCambio);
                    }
                    // Clears both flags before building the new timer. If isPaused were still
                    // true, the new timer would cancel itself on its first tick.
                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;
                    // This local long hides the duration field, which is why the progress line
                    // below must write P10.this.duration.
                    long duration = timeRemaining;
                    // Starts a fresh timer for only the time left. Example: paused at 12000 ms, so
                    // the new timer runs 12000 ms and ticks every 100 ms.
                    CountDownTimer cTimer = new CountDownTimer(duration, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (isPaused || isCanceled) {
                                cancel();
                            } else {
                                // Actualizar la barra de progreso y el recuento atrás
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // The divisor stays the full pause length, so the bar carries on
                                // from where it stopped. Example: duration 30 and 12000 ms left
                                // gives 12000 / 300 = 40.
                                int progress = (int) (millisUntilFinished / (P10.this.duration * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                            }
                        }

                        // Unlike the first timer's onFinish, this one plays no whistle, gives no
                        // voice cue and does not clear the bar before moving to M10.
                        public void onFinish() {
                            // Cargar y mostrar el fragmento
                            loadFragment(new M10());


                        }
                    };
                    cTimer.start();
                }
            });


            // Activar el timer de la pausa
            CountDownTimer cTimer = new CountDownTimer(durationInMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        // Actualizar la barra de progreso y el recuento atrás
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives the percentage of the full pause still left. Example: duration 30
                        // and 15000 ms left gives 15000 / 300 = 50, while the text shows 15000 /
                        // 1000 = 15.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                }

                // Runs only if no tick saw isPaused or isCanceled set. It plays the whistle when
                // "pito" is enabled, speaks the next exercise's name, empties the bar and opens
                // M10.
                public void onFinish() {
                    // Al terminar la pausa: pito, voz y siguiente ejercicio
                    boolean enablePito = sharedPref.getBoolean("pito", true); // true is default value
                    if (enablePito) {
                        SoundPool.playWhistle(getContext());
                    }
                    boolean enableVoice = sharedPref.getBoolean("voz", true); // true is default value
                    if (enableVoice) {
                        String textoCambio = ejercicioName;
                        ttsManager.initQueue(textoCambio);
                    }
                    progressBar.setProgress(0);
                    // Cargar y mostrar el fragmento
                    loadFragment(new M10());

                }
            };
            cTimer.start();

            return view;
        }
        @Override
        public void onStart() {
            super.onStart();
            // Only the gif restarts here. A countdown stopped by onPause stays stopped until
            // continue is pressed.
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
            // Setting isPaused makes the timer cancel itself on its next tick, so a fragment the
            // user has left does not keep counting or navigate on its own.
            isPaused = true;
        }

        // Método para cargar un nuevo fragmento
        public void loadFragment(Fragment fragment) {
            // getActivity() returns null when the fragment is not attached, so this must only be
            // called while it is attached.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replaces whatever is in content_main, which removes this pause fragment from the
            // screen.
            fragmentTransaction.replace(R.id.content_main, fragment);
            fragmentTransaction.commit();
        }

    }
