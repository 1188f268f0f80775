/*
 * Shows exercise entry 11 of the Dia09 sequence and counts down one set of Dia09.timeSerie seconds
 * before moving on to P12. onCreateView reads the exercise data from Dia09's static fields and
 * wires five controls: info, continuar, pausa, left and right. It then starts the first countdown.
 * The click handlers, the lifecycle callbacks and every timer instance share isPaused, isCanceled
 * and timeRemaining. A handler only sets a flag, the running timer cancels itself at its next
 * tick, and continuar starts a new timer from timeRemaining. When a timer reaches its end,
 * onCountdownFinish plays a whistle and speech according to the preferences and replaces this
 * fragment with P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.w;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p.P12;

public class M11 extends Fragment {

    /**
     * Filled in onCreateView from Dia09's static fields: entry 11 for this screen, and
     * ejercicioNext from entry 12, whose name is spoken before moving on.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

        private GifImageView gifImageView;
        private TextView textView;
        private ProgressBar progressBar;
        private SharedPreferences sharedPref;
        /**
         * Set length in seconds, parsed from Dia09.timeSerie. It sizes the first timer and is also
         * the divisor in the progress formula.
         */
        private int duration;

        /**
         * Assigned near the end of onCreateView. The click handlers only read it when clicked,
         * which happens after onCreateView has returned, so the late assignment is still in place
         * in time.
         */
        private TTSManager ttsManager = null;

        /**
         * Stop flag checked on every tick. Once it or isCanceled is true, the running timer
         * cancels itself at its next tick instead of stopping at once.
         */
        private boolean isPaused = false;
        /**
         * Set only by left and right just before navigating away. continuar clears it again.
         */
        private boolean isCanceled = false;
        /**
         * Milliseconds left as of the last tick that ran unpaused, and the starting point for
         * continuar. It stays 0 until the first tick updates it.
         */
        private long timeRemaining = 0;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

            // The static entries are read once per view creation, so later changes to Dia09 show
            // only when the view is recreated.
            ejercicio = Dia09.ejercicio11;
            desc = Dia09.desc11;
            gif = Dia09.gif11;
            video = Dia09.video11;

            ejercicioNext = Dia09.ejercicio12;

            TextView titulo = view.findViewById(R.id.titulo);
            titulo.setText(ejercicio);

            gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
            // Load the GIF using Glide
            Glide.with(this).load(gif).into(gifImageView);

            // Make a copy of the variables
            String tituloPaste = ejercicio;
            // As effectively final locals, these can be captured by the anonymous info listener,
            // and they keep the values read at view creation.
            String descPaste = desc;
            String gifPaste = gif;
            String videoPaste = video;


            // Sets this screen's ejer11 view to the ic_tool_8 drawable with a height of 100 px.
            // The layout-param change takes effect at the next layout pass.
            ImageView ejer11 = view.findViewById(R.id.ejer11);
            ejer11.setImageResource(R.drawable.ic_tool_8);
            ejer11.getLayoutParams().height = 100;

            LinearLayout tv = view.findViewById(R.id.info);
            // Info opens DetailActCls for the current exercise. It first stops the GIF and sets
            // isPaused, so the countdown cancels at its next tick and does not resume by itself on
            // return; the user must press continuar.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    gifImageView.stopAnimation();

                    isPaused = true;

                    // The four values go in under the keys titulo, desc, gif and video.
                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", tituloPaste);
                    intent.putExtra("desc", descPaste);
                    intent.putExtra("gif", gifPaste);
                    intent.putExtra("video", videoPaste);

                    startActivity(intent);
                }
            });

            // Get the preferences
            sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

            // Retrieve the duration value of a series for this day
            String durationStr = Dia09.timeSerie;
            // A non-numeric timeSerie throws NumberFormatException here, and the view is never
            // returned.
            duration = Integer.parseInt(durationStr);

            ImageView continuar = view.findViewById(R.id.continuar);
            // Resume starts the GIF, clears both flags and starts a fresh timer from
            // timeRemaining.
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false; // Reset the flag to restart the countdown

                    // Restart the countdown timer
                    long restartDuration = timeRemaining;
                    // With 8700 ms left, the new timer counts from 8700, so the display continues
                    // at 8 instead of restarting at the full set length.
                    new CountDownTimer(restartDuration, 100) {
                        public void onTick(long millisUntilFinished) {
                            if (!isPaused && !isCanceled) { // Continue the countdown if not paused or canceled
                                // Integer division floors, so 8700 ms shows as 8.
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Maps time left to 0..100. With duration 20 the divisor is 200,
                                // so 20000 ms gives 100 and 5000 ms gives 25.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);

                                // Update the remaining time
                                timeRemaining = millisUntilFinished;
                            } else {
                                // Reached on the first tick after a pause, info, left, right or
                                // onPause.
                                cancel(); // Cancel the timer if paused or canceled
                            }
                        }

                        public void onFinish() {
                            onCountdownFinish();
                        }
                    }.start();

                    // Check if voice is enabled
                    boolean alarmEnabled = sharedPref.getBoolean("voz", true);
                    // The "voz" preference defaults to true, so speech plays unless it has been
                    // turned off.
                    if (alarmEnabled) {
                        // Play text-to-speech
                        String textToRead = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(textToRead);
                    }
                }
            });

            ImageView pausa = view.findViewById(R.id.pausa);
            // Pause stops the GIF, optionally speaks sn_pause and sets isPaused. timeRemaining
            // keeps its value from the last unpaused tick, which continuar later uses.
            pausa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gifImageView.stopAnimation();
                    boolean alarmEnabled = sharedPref.getBoolean("voz", true);
                    if (alarmEnabled) {
                        String textToRead = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(textToRead);
                    }
                    isPaused = true; // Set the flag to pause the countdown
                }
            });

            ImageView left = view.findViewById(R.id.left);
            // Left speaks the current exercise and loads P11. Both flags are set first, so the
            // running timer cancels at its next tick instead of running on.
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isPaused = true; // Set the flag to pause the countdown
                    isCanceled = true; // Set the flag to cancel the countdown

                    boolean alarmEnabled = sharedPref.getBoolean("voz", true);
                    if (alarmEnabled) {
                        // The pausa string and the exercise name are joined directly, with no
                        // separator added here.
                        String textToRead = getResources().getString(R.string.pausa) + ejercicio;
                        ttsManager.initQueue(textToRead);
                    }
                    M11.this.loadFragment(new P11());
                }
            });

            ImageView right = view.findViewById(R.id.right);
            // Right speaks the next exercise and loads P12, the same destination onCountdownFinish
            // uses, but without the whistle.
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    isPaused = true; // Set the flag to pause the countdown
                    isCanceled = true; // Set the flag to cancel the countdown

                    boolean alarmEnabled = sharedPref.getBoolean("voz", true);
                    if (alarmEnabled) {
                        String textToRead = getResources().getString(R.string.pausa) + ejercicioNext;
                        ttsManager.initQueue(textToRead);
                    }

                    M11.this.loadFragment(new P12());
                }
            });


            // progressBar and textView must be assigned before the first timer starts below,
            // because its onTick writes to both.
            progressBar = view.findViewById(R.id.progressBar);
            // Turning the bar 180 degrees reverses the direction it is drawn in.
            progressBar.setRotation(180);
            textView = view.findViewById(R.id.timer);
            ttsManager = new TTSManager();
            ttsManager.init(getContext());

            // The seconds are multiplied by 1000 in int arithmetic, then widened to long. For
            // example, 20 s becomes 20000 ms.
            long countdownDuration = duration * 1000;
            // The first timer starts as soon as the view is built. Its onTick body is the same as
            // the one in continuar.
            new CountDownTimer(countdownDuration, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) { // Continue the countdown if not paused or canceled
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Update the remaining time
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel(); // Cancel the timer if paused or canceled
                    }
                }

                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            return view;
        }

        /**
         * Only the GIF is restarted here, and the timer is left as it is. After onPause has set
         * isPaused, the countdown stays stopped until continuar is pressed.
         */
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

        /**
         * Leaving the screen sets isPaused, so the countdown cancels at its next tick and cannot
         * finish and navigate while this fragment is paused.
         */
        @Override
        public void onPause() {
            super.onPause();
            gifImageView.stopAnimation();
            isPaused = true;
        }


        /**
         * Runs from a timer's onFinish. It resets the bar to 0, plays the whistle if "pito" is on
         * (default true), speaks pausa plus the next exercise if "voz" is on, then loads P12.
         */
        private void onCountdownFinish() {
            // Reset the progress
            progressBar.setProgress(0);
            boolean alarmEnabled = sharedPref.getBoolean("pito", true);
            if (alarmEnabled){
                SoundPool.playWhistle(getContext());
            }

            // Check if voice is enabled
            boolean alarmEnabled2 = sharedPref.getBoolean("voz", true);
            if (alarmEnabled2) {
                // Play text-to-speech
                String textToRead = getResources().getString(R.string.pausa) + ejercicioNext;
                ttsManager.initQueue(textToRead);
            }

            // Navigate to the next fragment
            loadFragment(new P12());
        }

        /**
         * Swaps the given fragment into R.id.content_main of the host activity's support fragment
         * manager. The fragment must be attached, because getActivity() returns null otherwise.
         */
        public void loadFragment(Fragment fragment) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_main, fragment);
            // commit() schedules the transaction on the main thread instead of running it
            // immediately.
            fragmentTransaction.commit();
        }


    }
