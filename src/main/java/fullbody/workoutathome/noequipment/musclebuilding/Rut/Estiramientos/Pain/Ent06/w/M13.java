/*
 * Runs one timed exercise of a workout sequence: it shows the exercise named by PainEnt06's
 * item-13 fields, animates its GIF, and counts down PainEnt06.timeSerie seconds in 100 ms ticks.
 * The isPaused, isCanceled and timeRemaining fields are shared by every button handler and every
 * timer instance. Pausing, opening details or leaving the screen sets a flag, and the running
 * timer then cancels itself on its next tick. Continuing starts a fresh timer from the last
 * remaining time. When the count reaches zero, or on the arrow buttons, the fragment speaks a cue
 * and replaces itself in content_main with P13 (back) or P14 (forward).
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.p.P14;

/**
 * Host for exercise 13. It must be attached to an activity holding a content_main container, since
 * every exit goes through loadFragment.
 */
public class M13 extends Fragment {

        private ProgressBar progressBar;
        private int duration;
        private TextView textView;
        private TTSManager ttsManager = null;
        /**
         * Tick-time flag. A timer that sees it set cancels itself, so pausing takes effect within
         * one 100 ms tick rather than at once.
         */
        private boolean isPaused = false;
        /**
         * Set only when leaving via the arrow buttons, so the live timer dies and cannot fire
         * onCountdownFinish after this fragment has been replaced.
         */
        private boolean isCanceled = false;
        /**
         * Milliseconds left as of the last tick that ran. It is the starting value for the timer
         * the continue button creates.
         */
        private long timeRemaining = 0;
        /**
         * Read from PainEnt06 static fields once per view creation. Later changes to those fields
         * are not seen until the view is rebuilt.
         */
        String ejercicio,ejercicioNext, desc, gif, video;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
            ejercicio= PainEnt06.ejercicio13;
            desc= PainEnt06.desc13;
            gif= PainEnt06.gif13;
            video= PainEnt06.video13;

            ejercicioNext= PainEnt06.ejercicio14;
            TextView claseTextView = view.findViewById(R.id.titulo);
            claseTextView.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        //stream the gif file from a url
        Glide.with(this).load(gif).into(gifImageView);

        // These final snapshots are what the details click handler sends, so it carries the values
        // current when the view was built.
        final String title= ejercicio;
        final String descText= desc;
        final String gifUrl= gif;
        final String videoUrl= video;

        // Encontrar la referencia a la imagen de abajo con el id
        ImageView ejer13 = view.findViewById(R.id.ejer13);
        // Cambiar el recurso de la imagen de abajo usando setImageResource()
        ejer13.setImageResource(R.drawable.ic_tool_8);
        // Obtener el layoutParams de la imagen de abajo
        ViewGroup.LayoutParams layoutParams = ejer13.getLayoutParams();
        // Cambiar la altura de la imagen de abajo
        layoutParams.height = 100;

        // Opening the details screen also sets isPaused, so the countdown stops there and only
        // resumes through the continue button.
        LinearLayout info=(LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=true;
                // Crear un Intent para abrir la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls reads these four extras by key, so the key strings must match on
                // both sides.
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        // Holds the "voz" (spoken cues) and "pito" (whistle) switches. Both default to true when
        // unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer. The
        // value must also be nonzero, because it is the divisor in the progress formula.
        duration= Integer.parseInt(PainEnt06.timeSerie); // Duration in seconds

            ImageView continuar = view.findViewById(R.id.continuar);

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resumes after a pause by clearing both flags before building the new timer,
                    // so its first tick is not cancelled straight away.
                    gifImageView.startAnimation();
                    isPaused=false;
                    isCanceled = false;

                    // The timer restarts from the value saved by the last tick. For example, a
                    // pause at 12,300 ms resumes with a 12,300 ms countdown.
                    long remainingTime = timeRemaining;
                    new CountDownTimer(remainingTime, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Timers are never kept in a field. Each timer stops itself here by
                            // polling the shared flags.
                            if (isPaused || isCanceled) {
                                cancel();
                                return;
                            }
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is remaining ms divided by duration×10, which gives the
                            // percent left. With duration 30, 30,000 ms maps to 100 and 15,000 ms
                            // to 50.
                            progressBar.setProgress(progress);

                            // Saved on every tick so a later pause resumes from here and not from
                            // the full duration.
                            timeRemaining = millisUntilFinished; // Update remaining time
                        }

                        @Override
                        public void onFinish() {
                            onCountdownFinish();
                        }
                    }.start();
                    // Spoken after the timer has started. ttsManager has been created by then
                    // because clicks only arrive after onCreateView returns.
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
                    // Only sets the flag. The timer notices it on its next tick and keeps
                    // timeRemaining from the tick before.
                    isPaused=true;
                }
            });

            ImageView left = view.findViewById(R.id.left);

            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {                isPaused=true;
                // Both flags are set so the running timer stops before P13 replaces this fragment.
                isCanceled = true;

                    if (sharedPref.getBoolean("voz", true)) {
                        String initText = getResources().getString(R.string.pausa);
                        ttsManager.initQueue(initText +""+ ejercicio);
                    }
                    // Back navigation goes to P13, and the cue names the current exercise.
                    Fragment ex= new P13();
                    M13.this.loadFragment(ex);
                }
            });

            ImageView right = view.findViewById(R.id.right);

            // Skips forward to P14, announcing the next exercise, the same way a finished
            // countdown does.
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {                isPaused=true;
                isCanceled = true;

                    if (sharedPref.getBoolean("voz", true)) {
                        String initText = getResources().getString(R.string.pausa);
                        ttsManager.initQueue(initText +""+ ejercicioNext);
                    }

                    Fragment ex= new P14();
                    M13.this.loadFragment(ex);
                }
            });

            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            // Rotated 180° so the bar drains in the opposite direction as progress falls from 100
            // to 0.
            progressBar.setRotation(180);
            textView = (TextView) view.findViewById(R.id.timer);

            // Created after the click listeners are set up but before the view is returned, which
            // is before any handler can use it.
            ttsManager = new TTSManager();
            ttsManager.init(getContext());

            // Start the countdown timer
            long millisInFuture = duration * 1000;
            long countDownInterval = 100; // 100 milliseconds

            // The first countdown starts as soon as the view is built, so the exercise begins
            // without a button press.
            new CountDownTimer(millisInFuture, countDownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Same cancel rule as the resumed timer. Without it, a paused or left screen
                    // would keep ticking and later trigger onCountdownFinish.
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
                    // Reached only if no tick saw a flag set, that is, the full time ran
                    // uninterrupted.
                    onCountdownFinish();
                }
            }.start();

        return view;}

    @Override
    public void onStart() {
        // Restarts only the GIF. The countdown stays paused until continue is pressed.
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
        // Leaving the screen pauses the countdown as well as the animation, so time does not run
        // out in the background.
        isPaused=true;
    }
    /**
     * Natural end of the exercise: clears the bar, plays the optional whistle and voice cue, then
     * moves on to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Update progress bar to 0
        // The "pito" preference controls the whistle separately from the voice cue.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String initText = getResources().getString(R.string.pausa);
            ttsManager.initQueue(initText +""+ ejercicioNext);
        }
        // Same destination as the forward arrow, so finishing and skipping lead to the same next
        // screen.
        Fragment ex= new P14();
        M13.this.loadFragment(ex);
    }

        /**
         * Swaps the fragment in content_main without adding to the back stack. getActivity() must
         * be non-null, so this works only while the fragment is attached.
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
