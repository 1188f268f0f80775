/*
 * Runs the countdown screen for exercise 15 of the Dia01 plan. It reads the title, description,
 * GIF and video from static fields of Dia01, and the length in seconds from Dia01.timeSerie.
 * onCreateView wires the buttons and starts a CountDownTimer that ticks every 100 ms. That timer
 * and any timer started by the continue button share isPaused, isCanceled and timeRemaining:
 * pausing raises a flag the running timer checks, and resuming starts a fresh timer from the saved
 * remainder. When time runs out, onCountdownFinish shows the end text and replaces this fragment
 * with MFinal, while the back button leads to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.finale.MFinal;

public class M15 extends Fragment {
    /**
     * Series length in seconds. It sets the first timer's length and is also the divisor that
     * scales ticks to a percentage, so it must be positive.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Every running timer reads this flag and isCanceled on each tick. Setting either makes that
     * timer cancel itself, which is how pause, info, the back button and onPause stop the
     * countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. The continue button restarts from this
     * value, and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The four values are copied from Dia01's static fields once, when the view is created.
        ejercicio = Dia01.ejercicio15;
        desc = Dia01.desc15;
        gif = Dia01.gif15;
        video = Dia01.video15;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);
        gifImageView =  view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Fixed copies taken at view creation, which the info listener passes to the detail
        // screen.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set before the first layout pass, so it applies without
        // asking for a new layout.
        imageView.getLayoutParams().height = 100;

        LinearLayout information = view.findViewById(R.id.info);
        information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown. On return, onStart restarts the
                // GIF, but the timer stays stopped until continue is pressed.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie holds decimal integer
        // text.
        duration = Integer.parseInt(Dia01.timeSerie);

        ImageView weiter = view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the remainder saved by the last unpaused tick. If continue is
                // pressed before any tick has run, this is 0 and the timer ends at once, moving on
                // to MFinal.
                long millis = timeRemaining;
                CountDownTimer timer = new CountDownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remainder to 0–100. With duration 30, a tick at 12,345 ms
                            // left gives 12345 / 300 = 41, while the text above shows 12.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Spoken prompts play unless the "voz" preference has been saved as false. Every
                // spoken line in this screen uses the same default.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                // The running timer sees this flag on its next tick, within about 100 ms, and
                // cancels. timeRemaining keeps the value from the tick before.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up first, so this screen's timer cancels on its next tick instead
                // of reaching onCountdownFinish after the switch to P15.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The resource text and the exercise name are joined with no separator, so any
                    // spacing must come from the string resource.
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // The forward arrow is hidden here, so the only ways off this screen are the timer ending
        // or the back button.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so as progress falls toward 0 it empties from the
        // opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are set but still before any click can arrive, because
        // clicks are only delivered once the returned view is on screen.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The first run covers the whole series; for example, 30 seconds gives 30,000 ms.
        long millis = duration * 1000;
        CountDownTimer timer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF. The countdown restarts only from the continue button.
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
        // Raising isPaused cancels the timer on its next tick once the fragment leaves the
        // foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can come up to 100 ms before the end, so the bar is zeroed explicitly.
        progressBar.setProgress(0);
        textView.setText(R.string.end);

        gifImageView.stopAnimation();
        // The whistle plays unless the "pito" preference has been saved as false.
        if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.end);
            ttsManager.initQueue(toSpeak);
        }

        // Ends the sequence by replacing this screen with MFinal.
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, since getActivity() is dereferenced. replace swaps
        // whatever fragment is in content_main. No back stack entry is added, so Back does not
        // return here. commit schedules the change rather than running it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
