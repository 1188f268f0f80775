/*
 * Runs the timed screen for slot 15 of Dia13's static data, the last one in this sequence: the
 * right button is hidden and expiry leads to MFinal. It loads the animation with Glide, shows the
 * name, and counts down Dia13.timeSerie seconds on a label and a rotated progress bar. Continue,
 * pause, info and left buttons steer the countdown through the shared isPaused and isCanceled
 * flags, which each tick checks before cancelling itself. timeRemaining holds the last tick's
 * value so continue can start a fresh timer from there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.screens.MFinal;

public class M15 extends Fragment {
    /**
     * Exercise name, used as the title and in the left button's spoken cue; this class has no
     * next-name field.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Set only after all listeners are registered, so it exists by the time any click reaches it.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Seconds per exercise; it must be non-zero because the tick formula divides by duration * 10.
     */
    private int duration;
    /**
     * Checked on every tick; once true, the timer cancels itself at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Only the left button raises it, keeping the old timer from reaching onFinish and loading
     * MFinal after navigation.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Last displayed remaining time in milliseconds. It starts at 0, so a resume before any tick
     * gives a zero-length timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Slot 15 is read fresh every time the view is created.
        ejercicio = Dia13.ejercicio15;
        desc = Dia13.desc15;
        gif = Dia13.gif15;
        video = Dia13.video15;


        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(M15.this).load(gif).into(gifImageView);

        // Captured by the info listener below.
        String titleEx = ejercicio;
        String descriptionEx = desc;
        String gifEx = gif;
        String videoEx = video;

        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Changes only the height field, in pixels, on the existing LayoutParams object.
        params.height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening details freezes the animation and pauses the countdown; after returning,
                // the user presses continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titleEx);
                myIntent.putExtra("desc", descriptionEx);
                myIntent.putExtra("gif", gifEx);
                myIntent.putExtra("video", videoEx);
                startActivity(myIntent);
            }
        });

        // "voz" controls speech and "pito" the whistle; both default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // A non-integer timeSerie makes parseInt throw NumberFormatException; "20" gives 20
        // seconds.
        duration = Integer.parseInt(Dia13.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Shadows the field and starts a new timer from the saved value. For example, 5600
                // ms left after a pause resumes as a 5600 ms countdown.
                long timeRemaining = M15.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts remaining time to a percentage. With duration 20, 10000 /
                            // 200 = 50, and 199 ms floors to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M15.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Uses the sn_weiter string resource, spoken after the timer starts.
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the animation and flags the pause; the timer cancels at its next tick and
                // the saved time waits for continue.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
                isPaused = true;

            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the live timer before it can reach onFinish, whose navigation
                // would replace the P15 fragment loaded here.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The pausa resource and the current name are joined with no separator.
                    String str = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(str);
                }
                loadFragment(new P15());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Hidden because there is no following exercise to skip to; the only forward path is
        // expiry.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation mirrors the bar so it shrinks the other way as progress drops toward
        // 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened; 20 seconds gives 20000 ms. The countdown starts while
        // the view is still being built.
        long timeRemaining = duration * 1000;
        new CountDownTimer(timeRemaining, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved every tick, so resume loses at most 100 ms.
                    M15.this.timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }

        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation runs only while the fragment is started.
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
        // Going to the background halts the countdown until continue is pressed.
        isPaused = true;
    }

    /**
     * Runs when either timer ends. It resets the bar, shows the end text, stops the animation,
     * optionally whistles and speaks the end string, then swaps in MFinal.
     */
    private void onCountdownFinish() {
        //Cuando finaliza el timer
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String str =  getResources().getString(R.string.end);
            ttsManager.initQueue(str);
        }
        loadFragment(new MFinal());

    }

    /**
     * Replaces the content of R.id.content_main; getActivity() must be non-null, so the fragment
     * has to be attached, and commit() schedules the change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
