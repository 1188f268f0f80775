/*
 * Drives the timed screen for the ninth exercise of the WEnt05 routine. onCreateView reads this
 * exercise's name, GIF, video and description plus the tenth exercise's name, wires the buttons,
 * then starts a countdown of WEnt05.timeSerie seconds. Each countdown updates the seconds label,
 * the progress bar and timeRemaining on its ticks, and cancels itself once isPaused or isCanceled
 * is true. Continue clears both flags and starts a new countdown from timeRemaining. When a
 * countdown ends, the screen whistles and speaks according to the "pito" and "voz" preferences and
 * hands over to a new P10, while the left button goes to a new P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.WEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.p.P9;

public class M9 extends Fragment {

        /**
         * Set from WEnt05's 09 fields, with ejercicioNext taken from the 10 entry and spoken on
         * forward moves.
         */
        String ejercicio, desc, gif, video, ejercicioNext;

        private GifImageView gifImageView;

        private int duration;
        private ProgressBar progressBar;
        private TextView textView;
        /**
         * Assigned near the end of onCreateView; listeners and timer callbacks use it, and these
         * can only fire after that assignment.
         */
        private TTSManager ttsManager = null;

        /**
         * Read by every countdown tick: if either flag is true, that countdown cancels instead of
         * drawing.
         */
        private boolean isPaused = false;
        private boolean isCanceled = false;

        /**
         * Holds the milliseconds left at the last unpaused tick. It is 0 until the first tick, and
         * Continue uses it as the length of its new countdown.
         */
        private long timeRemaining = 0;

        private SharedPreferences sharedPref;

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState
        ) {
                View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

                ejercicio = WEnt05.ejercicio09;
                desc = WEnt05.desc09;
                gif = WEnt05.gif09;
                video = WEnt05.video09;
                ejercicioNext = WEnt05.ejercicio10;

                TextView ejercicioT = root.findViewById(R.id.titulo);
                ejercicioT.setText(ejercicio);

                gifImageView = root.findViewById(R.id.gifImageView);

                Glide.with(this)
                        .load(gif)
                        .into(gifImageView);

                // These locals take the values as they are at this point for the detail activity's
                // extras.
                String titu = ejercicio;
                String des = desc;
                String g = gif;
                String vid = video;

                ImageView ejer1 = root.findViewById(R.id.ejer9);
                ejer1.setImageResource(R.drawable.ic_tool_8);

                // Height is set in raw pixels, not density-independent units.
                ViewGroup.LayoutParams  params1 = ejer1.getLayoutParams();
                params1.height = 100;

                LinearLayout info = root.findViewById(R.id.info);
                info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                // Pausing here stops the countdown at its next tick while the
                                // detail activity covers the screen; it resumes only through
                                // Continue.
                                gifImageView.stopAnimation();
                                isPaused = true;

                                Intent intent = new Intent(getContext(), DetailActCls.class);
                                intent.putExtra("titulo" , titu);
                                intent.putExtra("desc" , des);
                                intent.putExtra("gif" , g);
                                intent.putExtra("video" , vid);

                                startActivity(intent);
                        }
                });

                sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

                // The series length in seconds. It must parse as a positive integer: text throws
                // NumberFormatException and 0 causes division by zero in the progress formula.
                duration = Integer.parseInt(WEnt05.timeSerie);

                ImageView btnContinuar = root.findViewById(R.id.continuar);
                btnContinuar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                gifImageView.startAnimation();

                                isPaused = false;
                                isCanceled = false;

                                // The old countdown is not resumed; a new one runs for what was
                                // left. For example, with 8,700 ms left at pause, the new
                                // countdown counts 8,700 ms at 100 ms ticks.
                                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                                        public void onTick(long millisUntilFinished) {
                                                if (!isPaused && !isCanceled) {
                                                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                                                        // Divides by one hundredth of the total
                                                        // milliseconds, giving a 100 to 0 scale. With a
                                                        // duration of 20, 10,000 ms left gives 10000 / 200 =
                                                        // 50.
                                                        int progress = (int) (millisUntilFinished / (duration * 10));
                                                        progressBar.setProgress(progress);
                                                        timeRemaining = millisUntilFinished;
                                                } else {
                                                        // Because timeRemaining is not updated on this path,
                                                        // it keeps the value from before the pause.
                                                        cancel();
                                                }
                                        }

                                        public void onFinish() {
                                                onCountdownFinish();
                                        }
                                };

                                timer.start();

                                // Speech defaults to on when the "voz" preference was never saved.
                                if(sharedPref.getBoolean("voz", true)) {
                                        String sentence = getResources().getString(R.string.sn_weiter);
                                        ttsManager.initQueue(sentence);
                                }
                        }
                });

                ImageView btnPausar = root.findViewById(R.id.pausa);
                btnPausar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                gifImageView.stopAnimation();

                                if(sharedPref.getBoolean("voz", true)) {
                                        String sentence = getResources().getString(R.string.sn_pause);
                                        ttsManager.initQueue(sentence);
                                }

                                isPaused = true;
                        }
                });

                ImageView btnLeft = root.findViewById(R.id.left);
                btnLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                // Both flags stop the current countdown on its next tick so that
                                // it does not run on after the screen is swapped.
                                isPaused = true;
                                isCanceled = true;

                                if(sharedPref.getBoolean("voz", true)) {
                                        String sentence = getResources().getString(R.string.pausa);
                                        // The left button speaks the current exercise name; the
                                        // right button and the finish path speak the next one.
                                        String nextEjerc = ejercicio;
                                        ttsManager.initQueue(sentence + nextEjerc);
                                }

                                // Left goes to a new P9, while right and the countdown's end go to
                                // a new P10.
                                Fragment fragment = new P9();
                                loadFragment(fragment);
                        }
                });

                ImageView btnRight = root.findViewById(R.id.right);
                btnRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                isPaused = true;
                                isCanceled = true;

                                if(sharedPref.getBoolean("voz", true)) {
                                        String sentence = getResources().getString(R.string.pausa);
                                        String nextEjerc = ejercicioNext;
                                        ttsManager.initQueue(sentence + nextEjerc);
                                }

                                Fragment fragment = new P10();
                                loadFragment(fragment);
                        }
                });

                // progressBar and textView must be looked up before the first timer.start, because
                // each tick writes to both.
                progressBar = (ProgressBar) root.findViewById(R.id.progressBar);

                // Rotating 180 degrees makes the bar empty toward the opposite side as the
                // progress value drops.
                progressBar.setRotation(180);

                textView = root.findViewById(R.id.timer);

                ttsManager = new TTSManager();
                ttsManager.init(getContext());

                // This first countdown spans the whole series, duration * 1000 ms, unlike later
                // ones that start from timeRemaining.
                CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
                        public void onTick(long millisUntilFinished) {
                                if (!isPaused && !isCanceled) {
                                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                                        int progress = (int) (millisUntilFinished / (duration * 10));
                                        progressBar.setProgress(progress);
                                        timeRemaining = millisUntilFinished;
                                } else {
                                        cancel();
                                }
                        }

                        public void onFinish() {
                                onCountdownFinish();
                        }
                };

                timer.start();

                return root;
        }

        @Override
        public void onStart() {
                super.onStart();
                // Only the animation resumes here; the timer waits for Continue.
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
                // Sets the same flag as the Pause button, so the countdown stops at its next tick
                // while the fragment is not in front.
                isPaused = true;
        }


        /**
         * Shared by both countdowns' onFinish. It zeroes the bar, whistles unless "pito" is false,
         * speaks the pause phrase plus the next exercise unless "voz" is false, then loads a new
         * P10.
         */
        private void onCountdownFinish() {
                progressBar.setProgress(0);

                if(sharedPref.getBoolean("pito", true)){
                        SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                        String sentence = getResources().getString(R.string.pausa);
                        String nextEjerc = ejercicioNext;
                        ttsManager.initQueue(sentence + nextEjerc);
                }

                Fragment fragment = new P10();
                loadFragment(fragment);
        }

        /**
         * Replaces the fragment in R.id.content_main without adding a back-stack entry. It needs
         * the fragment to be attached, because getActivity() is dereferenced.
         */
        public void loadFragment(Fragment fragment) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_main, fragment);
                transaction.commit();
        }

}
