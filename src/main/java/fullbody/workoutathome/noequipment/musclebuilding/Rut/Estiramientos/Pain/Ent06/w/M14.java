/*
 * Drives the timed step for PainEnt06's item 14: it shows the title and streamed GIF and runs a
 * countdown of timeSerie seconds at 100 ms intervals. Every listener and every timer share the
 * fields isPaused, isCanceled and timeRemaining. A set flag makes the active timer cancel on its
 * next tick, and the continue button restarts from the saved time. Finishing, or the right arrow,
 * announces item 15 and swaps in P15. The left arrow swaps in P14 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.PainEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.p.P15;

/**
 * Exercise-14 screen. loadFragment requires an attached activity with a content_main container.
 */
public class M14 extends Fragment {

        private ProgressBar progressBar;
        private int duration;
        private TextView textView;
        private TTSManager ttsManager = null;
        /**
         * Polled by each timer tick. When true, the timer cancels itself instead of updating the
         * display.
         */
        private boolean isPaused = false;
        /**
         * Raised only by the arrow buttons, so the old timer stops before this fragment is swapped
         * out.
         */
        private boolean isCanceled = false;
        /**
         * Last remaining time in milliseconds as seen by a tick. It seeds the timer built by the
         * continue button.
         */
        private long timeRemaining = 0;
        /**
         * Copied from PainEnt06 statics when the view is created.
         */
        String ejercicio, ejercicioNext, desc, gif, video;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
            ejercicio= PainEnt06.ejercicio14;
            desc= PainEnt06.desc14;
            gif= PainEnt06.gif14;
            video= PainEnt06.video14;

            ejercicioNext= PainEnt06.ejercicio15;
            TextView claseTextView = view.findViewById(R.id.titulo);
            claseTextView.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        //stream the gif file from a url
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the details listener. They keep the values read at view
        // creation.
        final String title= ejercicio;
        final String descText= desc;
        final String gifUrl= gif;
        final String videoUrl= video;

            // Encontrar la referencia a la imagen de abajo con el id
            ImageView ejer14 = view.findViewById(R.id.ejer14);
            // Cambiar el recurso de la imagen de abajo usando setImageResource()
            ejer14.setImageResource(R.drawable.ic_tool_8);
            // Obtener el layoutParams de la imagen de abajo
            ViewGroup.LayoutParams layoutParams = ejer14.getLayoutParams();
            // Cambiar la altura de la imagen de abajo
            layoutParams.height = 100;

        // The details screen pauses the countdown via isPaused, and returning does not restart it
        // on its own.
        LinearLayout info=(LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=true;
                // Crear un Intent para abrir la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Extra keys that DetailActCls expects to find.
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        // Preference source for the "voz" and "pito" switches, each treated as on when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes parseInt throw. A zero value would make the progress
        // division fail on the first tick.
        duration= Integer.parseInt(PainEnt06.timeSerie); // Duration in seconds

            ImageView continuar = view.findViewById(R.id.continuar);

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flags are cleared first so the new timer's ticks are not cancelled
                    // immediately.
                    gifImageView.startAnimation();
                    isPaused=false;
                    isCanceled = false;

                    // Starts a new timer with what was left. Pausing at 8,700 ms resumes with an
                    // 8,700 ms countdown.
                    long remainingTime = timeRemaining;
                    new CountDownTimer(remainingTime, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // No reference to a timer is kept, so stopping relies on each timer
                            // checking these flags itself.
                            if (isPaused || isCanceled) {
                                cancel();
                                return;
                            }
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Bar value = ms left / (duration×10). With duration 20, 20,000 ms
                            // gives 100 and 5,000 ms gives 25.
                            progressBar.setProgress(progress);

                            // Keeps the resume point current on every tick.
                            timeRemaining = millisUntilFinished; // Update remaining time
                        }

                        @Override
                        public void onFinish() {
                            onCountdownFinish();
                        }
                    }.start();
                    // Voice cue for resuming, skipped when "voz" is off.
                    if (sharedPref.getBoolean("voz", true)) {
                        String initText = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(initText);
                    }
                }
            });


            ImageView pausa = view.findViewById(R.id.pausa);

            pausa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifImageView.stopAnimation();
                    if (sharedPref.getBoolean("voz", true)) {
                        String initText = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(initText);
                    }
                    // The pause lands on the next tick, so up to one interval may pass first.
                    isPaused=true;
                }
            });

            ImageView left = view.findViewById(R.id.left);

            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {                isPaused=true;
                // Stops the live timer so it cannot later call onCountdownFinish from a replaced
                // fragment.
                isCanceled = true;

                    if (sharedPref.getBoolean("voz", true)) {
                        String initText = getResources().getString(R.string.pausa);
                        ttsManager.initQueue(initText +""+ ejercicio);
                    }
                    // The back arrow swaps in P14 and announces this exercise's own name.
                    Fragment ex= new P14();
                    M14.this.loadFragment(ex);
                }
            });

            ImageView right = view.findViewById(R.id.right);

            // The forward arrow matches the end-of-countdown path: it announces item 15 and swaps
            // in P15.
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {                isPaused=true;
                isCanceled = true;

                    if (sharedPref.getBoolean("voz", true)) {
                        String initText = getResources().getString(R.string.pausa);
                        ttsManager.initQueue(initText +""+ ejercicioNext);
                    }

                    Fragment ex= new P15();
                    M14.this.loadFragment(ex);
                }
            });

            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            // Turned 180° so the bar drains in the opposite direction as the value drops toward 0.
            progressBar.setRotation(180);
            textView = (TextView) view.findViewById(R.id.timer);

            // Initialised before the view is returned. Any click that uses it therefore finds it
            // ready.
            ttsManager = new TTSManager();
            ttsManager.init(getContext());

            // Start the countdown timer
            long millisInFuture = duration * 1000;
            long countDownInterval = 100; // 100 milliseconds

            // The initial countdown runs from the full duration, beginning immediately on view
            // creation.
            new CountDownTimer(millisInFuture, countDownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Cancels when paused or when leaving, so only an uninterrupted run reaches
                    // onFinish.
                    if (isPaused || isCanceled) {
                        cancel();
                        return;
                    }                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update progress bar
                    int progress = (int) (millisUntilFinished / (duration *10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Update remaining time
                }

                @Override
                public void onFinish() {
                    // Called once the remaining time hits zero without interruption.
                    onCountdownFinish();
                }
            }.start();

        return view;}

    @Override
    public void onStart() {
        // Resumes the animation only. Time keeps its paused state.
        super.onStart();
        //start gif Animation when activity is started
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //stop gif animation when activty is stopped
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();
        //stop gif animation when activty is paused
        gifImageView.stopAnimation();
        // The countdown is paused when the fragment leaves the foreground and waits for the
        // continue button.
        isPaused=true;
    }
    /**
     * Ends this step: zeroes the bar, gives the optional whistle and spoken cue, and advances to
     * P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Update progress bar to 0
        // Whistle is governed by "pito", independent of the voice setting.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());        }

        if (sharedPref.getBoolean("voz", true)) {
            String initText = getResources().getString(R.string.pausa);
            ttsManager.initQueue(initText +""+ ejercicioNext);
        }
        // Same target as the right arrow.
        Fragment ex= new P15();
        M14.this.loadFragment(ex);
    }

        /**
         * Replaces whatever is in content_main with the given fragment. It is not added to the
         * back stack, and it needs getActivity() to be non-null.
         */
        public void loadFragment(Fragment fragment) {
            // Create a new transaction
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

            // Replace the content of the activity with the new fragment
            transaction.replace(R.id.content_main, fragment);

            // Commit the transaction
            transaction.commit();
        }
    }
