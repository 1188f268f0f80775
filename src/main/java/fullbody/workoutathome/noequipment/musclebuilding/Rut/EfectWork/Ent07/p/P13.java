/*
 * Runs the rest countdown that comes before the exercise whose name, description, gif and video
 * are read from Ent07Act's 13 fields. onCreateView builds the screen and starts a timer ticking
 * every 100 ms; each tick updates the seconds label and progress bar and saves the remaining time
 * in timeRemaining. Pause, info, back, forward and onPause stop that timer by setting isPaused or
 * isCanceled, which the next tick checks before cancelling itself. Continue clears both flags and
 * starts a new timer from timeRemaining. Going back loads M12; going forward, or any countdown
 * finishing, loads M13 through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M13;

public class P13 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Rest length in whole seconds from Ent07Act.timePause. Both the starting milliseconds and the
     * progress divisor are derived from it.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the previous step's name, spoken when going back. The other four describe
     * the exercise that follows this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Shared by the timers and all listeners. Setting it true makes the running timer cancel
     * itself on its next tick, and only the continue button sets it back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the latest tick, which continue resumes from. It stays 0 until a
     * tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads static state from Ent07Act, so those fields must already be filled when this view
        // is created.
        ejercicio0Name = Ent07Act.ejercicio12;
        ejercicioName = Ent07Act.ejercicio13;
        ejercicioDesc = Ent07Act.desc13;
        ejercicioGif = Ent07Act.gif13;
        ejercicioVideo = Ent07Act.video13;
        TextView exerc = rootView.findViewById(R.id.titulo);
        exerc.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into the view asynchronously. The animation itself is toggled
        // by onStart, onStop and the listeners.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = rootView.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer13 icon dark red and then sets its layout params height to 100 pixels in
        // place.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams lpa = img.getLayoutParams();
        lpa.height = 100;

        // Copies the values into locals so the anonymous listener captures fixed values for the
        // detail screen's extras.
        String titulo = ejercicioName, desc = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen halts the countdown. Coming back does not resume it,
                // because onStart only restarts the gif; the user must press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textView13 = rootView.findViewById(R.id.textPausa);
        textView13.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Ent07Act.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar half a turn makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds with int arithmetic, e.g. 30 becomes 30000.
        final long initialDuration = 1000 * duration;
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts count as on when the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause13 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause13);
                }
            }
        });

        ImageView backward = (ImageView) rootView.findViewById(R.id.left);
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer stops on its next tick instead of
                // reaching onFinish and loading another fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio12 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio12);
                }
                loadFragment(new M12());
            }
        });

        ImageView forward = (ImageView) rootView.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio14 = ejercicioName;
                    ttsManager.initQueue(ejercicio14);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View Continuar) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeRemaining = P13.this.timeRemaining;
                // Starts a new timer, because the old one cancelled itself when it saw the flag.
                // When this one finishes it goes straight to M13, with no whistle and no spoken
                // exercise name, unlike the first timer.
                new CountDownTimer( timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // The flags are checked only here, so a pause takes effect at the next
                        // tick, up to 100 ms later.
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Integer division truncates, so 14900 ms shows as "14".
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Scales the remaining time by duration*10, e.g. with duration 30, 30000
                        // ms gives 100 and 15000 / 300 gives 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Keeps the saved time current, so a second pause resumes from the right
                        // point.
                        P13.this.timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is built, so the rest runs without any user action.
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
                // The whistle ("pito") and voice ("voz") preferences are independent and both
                // default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio13 = ejercicioName;
                    ttsManager.initQueue(ejercicio13);
                }

                // Zeroes the bar explicitly because the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. isPaused is left as it is, so a stopped countdown stays stopped.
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

        // Leaving the foreground stops the countdown at its next tick, and only continue restarts
        // it.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main of the host activity. commit schedules the change
     * rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
