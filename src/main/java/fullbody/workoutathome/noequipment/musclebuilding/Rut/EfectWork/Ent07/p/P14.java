/*
 * Shows the rest period before the exercise taken from Ent07Act's 14 fields and counts it down.
 * onCreateView fills the views and starts a 100 ms timer whose ticks refresh the label and bar and
 * record timeRemaining. Every stop path (pause, info, back, forward, onPause) only raises isPaused
 * or isCanceled; the timer notices on its next tick and cancels itself. Continue lowers both flags
 * and launches a second timer from the recorded time. Back replaces this fragment with M13, while
 * forward or a finished countdown replaces it with M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.Ent07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M14;

public class P14 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Rest seconds parsed from Ent07Act.timePause. Used for both the initial millisecond count and
     * the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name names the step before, for the back button's voice prompt. The remaining
     * fields belong to the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Polled by every tick of whichever timer is running. Pause, info, back, forward and onPause
     * set it, and only continue clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Latest remaining milliseconds, written on each tick and read by continue. It is 0 before the
     * first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Relies on Ent07Act's static fields having been set before this fragment builds its view.
        ejercicio0Name = Ent07Act.ejercicio13;
        ejercicioName = Ent07Act.ejercicio14;
        ejercicioDesc = Ent07Act.desc14;
        ejercicioGif = Ent07Act.gif14;
        ejercicioVideo = Ent07Act.video14;
        TextView exerc = rootView.findViewById(R.id.titulo);
        exerc.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The gif loads asynchronously. Starting and stopping its animation is left to the
        // lifecycle methods and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = rootView.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_ejercicios);
        // Colours the ejer14 icon dark red and changes its params height to 100 pixels without
        // reassigning the params.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams lpa = img.getLayoutParams();
        lpa.height = 100;

        // Locals give the click listener fixed copies of the detail data to put in the Intent
        // extras.
        String titulo = ejercicioName, desc = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops while the detail screen is open. On return the gif restarts
                // in onStart, but the timer waits for continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textView14 = rootView.findViewById(R.id.textPausa);
        textView14.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when timePause is not an integer string.
        duration = Integer.parseInt(Ent07Act.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180-degree rotation reverses the side from which the bar empties.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first timer, e.g. 45 seconds gives 45000.
        final long initialDuration = 1000 * duration;
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voice prompt plays unless "voz" has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause14 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause14);
                }
            }
        });

        final ImageView backward = rootView.findViewById(R.id.left);
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Raising both flags before the replace stops the old timer's onFinish from later
                // loading its own fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio13 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio13);
                }
                loadFragment(new M13());
            }
        });

        ImageView forward = (ImageView) rootView.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio15 = ejercicioName;
                    ttsManager.initQueue(ejercicio15);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View Continuar) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Copies the saved time. The new timer's ticks overwrite the field, so repeated
                // pause and continue keep working.
                long timeRemaining = P14.this.timeRemaining;
                // Fresh timer for the remaining time. Its onFinish only loads M14; it plays no
                // whistle and speaks nothing.
                new CountDownTimer( timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Stopping is noticed only here, one tick (at most 100 ms) after a flag is
                        // set.
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Shows whole seconds truncated, e.g. 9999 ms is "9".
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Divides by duration*10, e.g. duration 20 gives a 200 divisor, so 20000
                        // ms is 100 and 5000 ms is 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        P14.this.timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // Begins counting immediately once the view exists.
        new CountDownTimer(initialDuration, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                // The whistle and the spoken name depend on separate preferences, each on by
                // default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio14 = ejercicioName;
                    ttsManager.initQueue(ejercicio14);
                }
                // Forces the bar to empty since the final tick need not have reached zero.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the gif only. The countdown stays halted if isPaused is true.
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
        // Going to the background halts the countdown at the next tick until continue is pressed.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity. The transaction runs
     * asynchronously after commit.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
