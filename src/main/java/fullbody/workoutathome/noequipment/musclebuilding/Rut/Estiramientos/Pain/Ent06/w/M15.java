/*
 * Runs the final timed exercise of this PainEnt06 sequence, item 15, with the same pause and
 * resume scheme as the earlier steps. Fields shared by the listeners and the timers (isPaused,
 * isCanceled, timeRemaining) let any handler stop the running timer on its next 100 ms tick. The
 * continue button starts a new timer from the saved remainder. The forward arrow is hidden, and a
 * completed countdown shows and speaks the end text and then swaps in MFinal. The back arrow swaps
 * in P15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.exercises.MFinal;

/**
 * Last exercise screen. It needs an attached activity with content_main for its transitions.
 */
public class M15 extends Fragment {

        private ProgressBar progressBar;
        private int duration;
        private TextView textView;
        private TTSManager ttsManager = null;
        /**
         * Checked by every tick of the active timer. When set, the timer cancels itself.
         */
        private boolean isPaused = false;
        /**
         * Set by the back arrow so the timer dies before the fragment is replaced.
         */
        private boolean isCanceled = false;
        /**
         * Resume point in milliseconds, written by each tick and read by the continue button.
         */
        private long timeRemaining = 0;
        /**
         * There is no next-exercise name here because the sequence ends in MFinal.
         */
        String ejercicio, desc, gif, video;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
            ejercicio= PainEnt06.ejercicio15;
            desc= PainEnt06.desc15;
            gif= PainEnt06.gif15;
            video= PainEnt06.video15;


            TextView claseTextView = view.findViewById(R.id.titulo);
            claseTextView.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        //stream the gif file from a url
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshot values sent to the details screen.
        final String title= ejercicio;
        final String descText= desc;
        final String gifUrl= gif;
        final String videoUrl= video;

            // Encontrar la referencia a la imagen de abajo con el id
            ImageView ejer15 = view.findViewById(R.id.ejer15);
            // Cambiar el recurso de la imagen de abajo usando setImageResource()
            ejer15.setImageResource(R.drawable.ic_tool_8);
            // Obtener el layoutParams de la imagen de abajo
            ViewGroup.LayoutParams layoutParams = ejer15.getLayoutParams();
            // Cambiar la altura de la imagen de abajo
            layoutParams.height = 100;

        // Viewing details also pauses the timer. Continue is needed afterwards.
        LinearLayout info=(LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=true;
                // Crear un Intent para abrir la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Keys read by DetailActCls.
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        // Supplies the "voz" and "pito" toggles, both on by default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must parse as a nonzero integer: parseInt fails on text, and zero would break the
        // progress division.
        duration= Integer.parseInt(PainEnt06.timeSerie); // Duration in seconds

            ImageView continuar = view.findViewById(R.id.continuar);

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears both flags before creating the timer, or its first tick would cancel
                    // it.
                    gifImageView.startAnimation();
                    isPaused=false;
                    isCanceled = false;

                    // Resumes from the saved remainder. A pause at 4,200 ms resumes with a 4,200
                    // ms countdown.
                    long remainingTime = timeRemaining;
                    new CountDownTimer(remainingTime, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Self-cancelling check shared by both timers. No timer handle is
                            // stored.
                            if (isPaused || isCanceled) {
                                cancel();
                                return;
                            }
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Percent left = ms left / (duration×10). With duration 40, 40,000 ms
                            // gives 100 and 10,000 ms gives 25.
                            progressBar.setProgress(progress);

                            // Updated each tick so a pause can resume from here.
                            timeRemaining = millisUntilFinished; // Update remaining time
                        }

                        @Override
                        public void onFinish() {
                            onCountdownFinish();
                        }
                    }.start();
                    // Spoken only when "voz" is enabled.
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
                    // The running timer stops on its next tick.
                    isPaused=true;
                }
            });

            ImageView left = view.findViewById(R.id.left);

            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {                isPaused=true;
                // Kills the active timer before leaving, so no late onCountdownFinish fires.
                isCanceled = true;

                    if (sharedPref.getBoolean("voz", true)) {
                        String initText = getResources().getString(R.string.pausa);
                        ttsManager.initQueue(initText +""+ ejercicio);
                    }
                    // Back goes to P15, announcing this exercise.
                    Fragment ex= new P15();
                    M15.this.loadFragment(ex);
                }
            });

            ImageView right = view.findViewById(R.id.right);
            // Hidden because there is no later exercise to skip to. Completion alone leads
            // forward.
            right.setVisibility(View.GONE);

            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            // Rotated 180° so the bar drains in the opposite direction.
            progressBar.setRotation(180);
            textView = (TextView) view.findViewById(R.id.timer);

            // Ready before any click can reach a handler, since clicks follow onCreateView.
            ttsManager = new TTSManager();
            ttsManager.init(getContext());

            // Start the countdown timer
            long millisInFuture = duration * 1000;
            long countDownInterval = 100; // 100 milliseconds

            // Starts counting the full duration as soon as the view is built.
            new CountDownTimer(millisInFuture, countDownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // A set flag ends this timer, so onFinish runs only after an uninterrupted
                    // countdown.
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
                    // Reached when the countdown completes without interruption.
                    onCountdownFinish();
                }
            }.start();

        return view;}

    @Override
    public void onStart() {
        // Starts only the GIF. The countdown stays paused.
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
        // Backgrounding pauses the countdown until continue is pressed.
        isPaused=true;
    }
    /**
     * Ends the whole sequence: clears the bar, shows the end text, stops the GIF, gives optional
     * whistle and voice cues, then opens MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Update progress bar to 0
        // The timer label shows the end string instead of a number.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {            // Reproduce el silbato cuando la cuenta regresiva finaliza
            SoundPool.playWhistle(getContext());        }

        // Announces the end text instead of a next exercise.
        if (sharedPref.getBoolean("voz", true)) {
            String initText = getResources().getString(R.string.end);
            ttsManager.initQueue(initText);
        }

        // MFinal follows the last exercise.
        Fragment ex= new MFinal();
        M15.this.loadFragment(ex);    }


        /**
         * Replaces the content_main fragment without adding it to the back stack. It must run
         * while attached, or getActivity() is null.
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
