/*
 * Runs one timed exercise screen using the name, description, GIF and video in Ent03Act's
 * fifteenth-entry static fields, playing the GIF and counting down Ent03Act.timeSerie seconds on a
 * text view and a progress bar. The pause button, the info button, the previous button and onPause
 * all stop the countdown by setting isPaused or isCanceled. The running timer then cancels itself
 * on its next tick, and timeRemaining keeps the last value it saw. The continue button starts a
 * new timer from that value. Spoken cues go through TTSManager when the "voz" preference is on,
 * and a whistle plays at the end when "pito" is on. When time runs out the screen is replaced by
 * MFinal, going back loads P15, and the next arrow is hidden.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.Ent03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.finish.MFinal;

public class M15 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of one set in seconds, parsed from Ent03Act.timeSerie; it sets both the starting time
     * and the progress scale.
     */
    private int duration;


    private SharedPreferences sharedPref;

    /**
     * Any running timer checks this flag on every tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from here, and it
     * stays 0 until a first tick stores a value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once each time the view is built, so Ent03Act must have filled these fields before
        // this fragment is shown.
        ejercicio = Ent03Act.ejercicio15;
        desc = Ent03Act.desc15;
        gif = Ent03Act.gif15;
        video = Ent03Act.video15;

        TextView mtitulo = rootView.findViewById(R.id.titulo);
        mtitulo.setText(ejercicio);


        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);



        // Final copies let the anonymous click listener capture the values as they are when the
        // view is built.
        final String titulo = ejercicio;
        final String descr = desc;
        final String gifm = gif;
        final String videom = video;

        ImageView m15 = rootView.findViewById(R.id.ejer15);
        m15.setImageResource(R.drawable.ic_tool_8);

        // Change the height of the ImageView
        ViewGroup.LayoutParams params = m15.getLayoutParams();
        // The indicator view for this exercise gets its own icon and a fixed height.
        params.height = 100; // new height in pixels

        LinearLayout descargarButton = rootView.findViewById(R.id.info);
        descargarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the GIF and sets isPaused, so the countdown cancels on
                // its next tick; on return the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descr);
                intent.putExtra("gif", gifm);
                intent.putExtra("video", videom);

                startActivity(intent);
            }
        });


        ImageView continuar = rootView.findViewById(R.id.continuar);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Use the string values
        String timeSerieString = Ent03Act.timeSerie;

        // Convert the string values to integers
        duration = Integer.parseInt(timeSerieString);


        // Continue clears both flags and starts a new timer from timeRemaining, not from the full
        // duration, so the count picks up where the stopped one left off.
        continuar.setOnClickListener(view -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // Restart the countdown timer with the remaining time
            long millisInFuture = timeRemaining;
            new CountDownTimer(millisInFuture, 100) {

                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Maps remaining time onto 0 to 100: with duration 30, 15000 ms left gives
                        // 15000 / 300 = 50.
                        int progress = (int) ((millisUntilFinished) / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        // A flag was set since the last tick, so this timer stops itself, leaving
                        // the shown number and timeRemaining at their last values.
                        this.cancel();

                    }
                }

                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            // The "voz" preference counts as on when it was never saved.
            if (sharedPref.getBoolean("voz", true)) {
                // use the string values
                String text = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(view -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
            }
            isPaused = true;

        });

        ImageView prev = rootView.findViewById(R.id.left);
        prev.setOnClickListener(view -> {
            // Both flags are set so the countdown cancels instead of firing onCountdownFinish
            // after P15 takes over.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa) + ejercicio;
                ttsManager.initQueue(text);
            }

            Fragment fragment = new P15();
            loadFragment(fragment);
        });

        ImageView next = rootView.findViewById(R.id.right);

        // This screen has no forward arrow; the only way on is the countdown ending, which loads
        // MFinal.
        next.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // The click handlers above read this field when clicked, so they use this instance even
        // though it is assigned after they are registered.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened to long; 30 seconds gives 30000 ms.
        long millisInFuture = duration * 1000;

        // The first countdown starts as soon as the view is created, asked to tick every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; a countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // Leaving the screen stops the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish; it shows the end state, plays the whistle and end cue
     * if their preferences allow, then swaps in MFinal.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        textView.setText(R.string.end);

        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            // Play the sound if the setting is enabled
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // use the string values
            String text = getResources().getString(R.string.end);;
            ttsManager.initQueue(text);
        }

        Fragment fragment = new MFinal();
        loadFragment(fragment);

    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main in the host activity, so the fragment must still be
        // attached for getActivity() to return it; commit schedules the swap rather than running
        // it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
