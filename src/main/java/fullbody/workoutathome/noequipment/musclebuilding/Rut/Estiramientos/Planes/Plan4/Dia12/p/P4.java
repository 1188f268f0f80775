/*
 * Runs the rest countdown shown before the fifth exercise, counting down a whole-second pause read
 * from Dia12.timePause and then replacing itself with M4. The title, GIF and detail extras come
 * from the Dia12 04 entries, and the back button announces the 03 entry. Two CountDownTimer
 * instances share the isPaused, isCanceled and timeRemaining fields. The first timer starts when
 * the view is built; either flag being set makes the running timer cancel on its next tick.
 * Pressing continuar resumes from the last remaining time it saw, and the arrow buttons leave the
 * screen at once.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w.M4;

public class P4 extends Fragment {
        /**
         * Pause length in whole seconds. Both timers also divide by duration * 10 to turn
         * remaining milliseconds into a 0–100 progress value.
         */
        private int duration;
        private ProgressBar progressBar;
        private TextView textView;
        private TTSManager ttsManager = null;
        private SharedPreferences sharedPref;
        private GifImageView gifImageView;
        String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
        /**
         * Every tick of either timer checks both flags, so setting either one is how a handler or
         * lifecycle callback stops the countdown.
         */
        private boolean isPaused = false;
        private boolean isCanceled = false;
        /**
         * Updated on each live tick from millisUntilFinished. It stays 0 until the first tick, so
         * resuming before then starts a timer of 0 ms.
         */
        private long timeRemaining = 0;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

                // Name of the 03 entry, spoken only when the left button steps back to M3.
                ejercicio0Name = Dia12.ejercicio03;
                ejercicioName = Dia12.ejercicio04;
                ejercicioDesc = Dia12.desc04;
                ejercicioGif = Dia12.gif04;
                ejercicioVideo = Dia12.video04;

                TextView nombre = view.findViewById(R.id.titulo);
                nombre.setText(ejercicioName);

                gifImageView = view.findViewById(R.id.gifImageView);
                // Glide loads the GIF source string from Dia12 into the GifImageView.
                Glide.with(this).load(ejercicioGif).into(gifImageView);

                ImageView imageView = view.findViewById(R.id.ejer4);
                // The layout is shared with the other pause screens, so only the ejer4 marker is
                // tinted and resized here. The height of 100 is in pixels because LayoutParams
                // take raw pixels.
                imageView.setImageResource(R.drawable.ic_ejercicios);
                imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
                imageView.getLayoutParams().height = 100;

                // Local copies of the four fields are captured by the listener, so the detail
                // intent carries the values read when the view was built.
                String titu = ejercicioName;
                String des = ejercicioDesc;
                String g = ejercicioGif;
                String v = ejercicioVideo;
                LinearLayout info = view.findViewById(R.id.info);
                info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                // Sets isPaused so the countdown cancels on its next tick while
                                // the detail screen is open. onPause also sets it, so the rest
                                // stays stopped until continuar is pressed.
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

                // Integer.parseInt throws NumberFormatException when timePause is not a plain
                // decimal integer.
                duration = Integer.parseInt(Dia12.timePause);

                progressBar = view.findViewById(R.id.progressBar);
                // Rotating by 180 degrees draws the bar from the opposite end, so it empties as
                // progress falls toward 0.
                progressBar.setRotation(180);
                textView = view.findViewById(R.id.timer);
                ttsManager = new TTSManager();
                ttsManager.init(getContext());
                // With timePause "30" this gives 30 * 1000 = 30000 ms for the first timer.
                long durationMillis = duration * 1000;


                ImageView pause = view.findViewById(R.id.pausa);
                pause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                gifImageView.stopAnimation();
                                // Pausing only raises the flag. timeRemaining keeps the value from
                                // the last tick, and continuar resumes from there.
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
                                // Both flags are set so whichever timer is running cancels instead
                                // of finishing and loading a second fragment over M3.
                                isPaused = true;
                                isCanceled = true;
                                if (sharedPref.getBoolean("voz", true)) {
                                        String ejercicio = ejercicio0Name;
                                        ttsManager.initQueue(ejercicio);
                                }
                                loadFragment(new M3());
                        }
                });

                ImageView der = view.findViewById(R.id.right);
                der.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                // Skipping ahead speaks the upcoming exercise name, the same text
                                // the normal finish path speaks, and goes straight to M4.
                                isPaused = true;
                                isCanceled = true;
                                if (sharedPref.getBoolean("voz", true)) {
                                        String ejercicio = ejercicioName;
                                        ttsManager.initQueue(ejercicio);
                                }
                                loadFragment(new M4());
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
                                // Both flags are cleared before the new timer starts; otherwise
                                // its first tick would see them and cancel it.
                                isPaused = false;
                                isCanceled = false;
                                long remaining = timeRemaining;

                                // Restarts from the saved remaining time at 100 ms ticks. Unlike
                                // the first timer, its onFinish only loads M4, with no whistle or
                                // spoken name.
                                new CountDownTimer(remaining, 100) {
                                        public void onTick(long millisUntilFinished) {
                                                if (isPaused || isCanceled) {
                                                        cancel();
                                                } else {
                                                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                                                        // For example, with duration 30 the divisor is 300,
                                                        // so 12000 ms left gives progress 40.
                                                        int progress = (int) (millisUntilFinished / (duration * 10));
                                                        progressBar.setProgress(progress);
                                                        timeRemaining = millisUntilFinished;
                                                }
                                        }

                                        public void onFinish() {
                                                loadFragment(new M4());
                                        }
                                }.start();

                        }
                });

                // The first countdown starts as soon as the view is built and runs for the full
                // pause.
                new CountDownTimer(durationMillis, 100) {
                        public void onTick(long millisUntilFinished) {
                                if (isPaused || isCanceled) {
                                        cancel();
                                } else {
                                        // Integer division floors the seconds: 29950 ms shows
                                        // "29", and the last 999 ms show "0".
                                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                                        // remaining time as a percentage of the pause duration
                                        int progress = (int) (millisUntilFinished / (duration * 10));
                                        progressBar.setProgress(progress);
                                        timeRemaining = millisUntilFinished;
                                }
                        }

                        public void onFinish() {
                                // "pito" and "voz" default to true, so both the whistle and the
                                // spoken name play unless they are stored as false.
                                if (sharedPref.getBoolean("pito", true)) {
                                        SoundPool.playWhistle(getContext());
                                }
                                if (sharedPref.getBoolean("voz", true)) {
                                        String ejercicio = ejercicioName;
                                        ttsManager.initQueue(ejercicio);
                                }

                                // The last tick can leave a small non-zero value, so the bar is
                                // cleared explicitly before the screen is replaced.
                                progressBar.setProgress(0);
                                loadFragment(new M4());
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
                // Leaving the screen marks it paused, so the running timer cancels and the user
                // has to press continuar to resume.
                isPaused = true;
        }

        @Override
        public void onStart() {
                super.onStart();
                gifImageView.startAnimation();
        }

        public void loadFragment(Fragment fragment) {
                // Replaces whatever is in R.id.content_main in the host activity. getActivity()
                // must be non-null, so this only works while the fragment is attached. The commit
                // is applied asynchronously.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_main, fragment);
                transaction.commit();
        }
}
