/*
 * Runs the rest countdown shown before the sixth exercise. It counts down the seconds in
 * Dia12.timePause, then swaps itself for M5, showing the 05 entries and announcing the 04 entry
 * when stepping back. Handlers and both CountDownTimer instances coordinate only through isPaused,
 * isCanceled and timeRemaining. The first timer starts in onCreateView, and any set flag cancels a
 * running timer on its next tick. continuar starts a fresh timer from the last saved remaining
 * time, while the arrow buttons cancel and navigate immediately.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w.M5;

public class P5 extends Fragment {
        /**
         * Rest length in seconds, also used as the progress divisor (duration * 10), which maps
         * remaining milliseconds onto 0–100.
         */
        private int duration;
        private ProgressBar progressBar;
        private TextView textView;
        private TTSManager ttsManager = null;
        private SharedPreferences sharedPref;
        private GifImageView gifImageView;
        String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
        /**
         * Read by every tick of both timers, so a true value in either flag makes the active
         * countdown cancel rather than update.
         */
        private boolean isPaused = false;
        private boolean isCanceled = false;
        /**
         * Last remaining time seen by a live tick, and the starting point for continuar. It is 0
         * before the first tick.
         */
        private long timeRemaining = 0;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

                // The 04 entry's name, spoken only by the left button before it loads M4.
                ejercicio0Name = Dia12.ejercicio04;
                ejercicioName = Dia12.ejercicio05;
                ejercicioDesc = Dia12.desc05;
                ejercicioGif = Dia12.gif05;
                ejercicioVideo = Dia12.video05;

                TextView nombre = view.findViewById(R.id.titulo);
                nombre.setText(ejercicioName);

                gifImageView = view.findViewById(R.id.gifImageView);
                // Glide loads the GIF source string into the GifImageView.
                Glide.with(this).load(ejercicioGif).into(gifImageView);

                ImageView imageView = view.findViewById(R.id.ejer5);
                // Only the ejer5 marker of the shared layout is tinted and set to a height of 100
                // raw pixels, marking this position in the sequence.
                imageView.setImageResource(R.drawable.ic_ejercicios);
                imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
                imageView.getLayoutParams().height = 100;

                // The listener captures these locals, so the detail extras reflect the field
                // values read when the view was built.
                String titu = ejercicioName;
                String des = ejercicioDesc;
                String g = ejercicioGif;
                String v = ejercicioVideo;
                LinearLayout info = view.findViewById(R.id.info);
                info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                // Sets isPaused so the countdown stops on its next tick while
                                // DetailActCls is shown. The user resumes with continuar.
                                gifImageView.stopAnimation();
                                isPaused = true;
                                Intent intent = new Intent(getContext(), DetailActCls.class);
                                intent.putExtra("titulo", titu);
                                intent.putExtra("desc", des);
                                intent.putExtra("gif", g);
                                intent.putExtra("video", v);
                                startActivity(intent);
                        }
                });

                TextView tv = view.findViewById(R.id.textPausa);
                tv.setText(R.string.preparate);

                sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

                // The pause length must parse as a decimal integer, or Integer.parseInt throws
                // NumberFormatException here.
                duration = Integer.parseInt(Dia12.timePause);

                progressBar = view.findViewById(R.id.progressBar);
                // The 180-degree rotation makes the bar drain from the far end as progress
                // decreases.
                progressBar.setRotation(180);
                textView = view.findViewById(R.id.timer);
                ttsManager = new TTSManager();
                ttsManager.init(getContext());
                // For example, timePause "20" gives 20000 ms.
                long durationMillis = duration * 1000;


                ImageView pause = view.findViewById(R.id.pausa);
                pause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                gifImageView.stopAnimation();
                                // Only the flag changes. The countdown cancels at its next tick,
                                // leaving timeRemaining at the last shown value.
                                isPaused = true;
                                if (sharedPref.getBoolean("voz", true)) {
                                        String str = getResources().getString(R.string.sn_pause);
                                        ttsManager.initQueue(str);
                                }
                        }
                });

                ImageView izq = view.findViewById(R.id.left);
                izq.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                // Setting both flags ensures the running timer cannot reach
                                // onFinish and load M5 after M4 has been shown.
                                isPaused = true;
                                isCanceled = true;
                                if (sharedPref.getBoolean("voz", true)) {
                                        String ejercicio = ejercicio0Name;
                                        ttsManager.initQueue(ejercicio);
                                }
                                loadFragment(new M4());
                        }
                });

                ImageView der = view.findViewById(R.id.right);
                der.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                // Skipping ahead announces the upcoming exercise, matching the
                                // normal finish path, then loads M5 right away.
                                isPaused = true;
                                isCanceled = true;
                                if (sharedPref.getBoolean("voz", true)) {
                                        String ejercicio = ejercicioName;
                                        ttsManager.initQueue(ejercicio);
                                }
                                loadFragment(new M5());
                        }
                });

                ImageView continuar = view.findViewById(R.id.continuar);
                continuar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                if (sharedPref.getBoolean("voz", true)) {
                                        String str = getResources().getString(R.string.sn_weiter);
                                        ttsManager.initQueue(str);
                                }
                                gifImageView.startAnimation();
                                // The flags must be cleared first, or the new timer's first tick
                                // would cancel it.
                                isPaused = false;
                                isCanceled = false;
                                long remaining = timeRemaining;

                                // Resumes from the saved time. Its onFinish just loads M5,
                                // skipping the whistle and spoken name that the first timer plays.
                                new CountDownTimer(remaining, 100) {
                                        public void onTick(long millisUntilFinished) {
                                                if (isPaused || isCanceled) {
                                                        cancel();
                                                } else {
                                                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                                                        // For example, with duration 20 the divisor is 200,
                                                        // so 5000 ms left gives progress 25.
                                                        int progress = (int) (millisUntilFinished / (duration * 10));
                                                        progressBar.setProgress(progress);
                                                        timeRemaining = millisUntilFinished;
                                                }
                                        }

                                        public void onFinish() {
                                                loadFragment(new M5());
                                        }
                                }.start();

                        }
                });

                // The first countdown starts immediately with the full pause, at 100 ms ticks.
                new CountDownTimer(durationMillis, 100) {
                        public void onTick(long millisUntilFinished) {
                                if (isPaused || isCanceled) {
                                        cancel();
                                } else {
                                        // Seconds are floored: 19999 ms shows "19".
                                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                                        // remaining time as a percentage of the pause duration
                                        int progress = (int) (millisUntilFinished / (duration * 10));
                                        progressBar.setProgress(progress);
                                        timeRemaining = millisUntilFinished;
                                }
                        }

                        public void onFinish() {
                                // Both preferences default to true when unset, so the whistle and
                                // voice are on unless explicitly stored as false.
                                if (sharedPref.getBoolean("pito", true)) {
                                        SoundPool.playWhistle(getContext());
                                }
                                if (sharedPref.getBoolean("voz", true)) {
                                        String ejercicio = ejercicioName;
                                        ttsManager.initQueue(ejercicio);
                                }

                                // The bar is zeroed because the final tick may have left a small
                                // positive value.
                                progressBar.setProgress(0);
                                loadFragment(new M5());
                        }
                }.start();

                return view;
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
                // Pausing the fragment cancels the active countdown on its next tick, so resuming
                // requires continuar.
                isPaused = true;
        }

        @Override
        public void onStart() {
                super.onStart();
                gifImageView.startAnimation();
        }

        public void loadFragment(Fragment fragment) {
                // Swaps R.id.content_main in the host activity; getActivity() must be non-null,
                // and the commit runs asynchronously.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_main, fragment);
                transaction.commit();
        }
}
