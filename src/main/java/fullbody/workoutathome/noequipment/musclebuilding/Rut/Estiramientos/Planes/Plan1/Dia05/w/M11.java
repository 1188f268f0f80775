/*
 * Runs the timed screen for exercise 11 of the Dia05 stretching day and then hands off to another
 * screen. onCreateView reads the exercise texts and length from static fields on Dia05, wires five
 * click targets, and starts a countdown whose ticks update a seconds label and a progress bar.
 * Every pause path works through the shared isPaused and isCancelled flags: the running timer
 * checks them on its next tick and cancels itself, while mLeftTime keeps the milliseconds left so
 * continue can start a fresh timer from there. A finished countdown or the right arrow replaces
 * this fragment with P12, and the left arrow loads P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.p.P12;

public class M11 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    private TTSManager mTTSsn = null;
    /**
     * Set by pause, info, both arrows and onPause; a running timer stops on the first tick that
     * sees it true, so a pause lands within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set with isPaused by the arrows and cleared by continue; a tick treats either flag as a
     * reason to cancel.
     */
    private boolean isCancelled = false;
    /**
     * Copied from every live tick, so continue resumes from the last tick before the pause and
     * repeats at most one 100 ms step.
     */
    private long mLeftTime = 0;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 11's title, description, gif and video, plus exercise 12's name, are taken from
        // Dia05 as they stand at this moment.
        ejercicio = Dia05.ejercicio11;
        desc = Dia05.desc11;
        gif = Dia05.gif11;
        video = Dia05.video11;
        ejercicioNext = Dia05.ejercicio12;

        TextView tvTitle = view.findViewById(R.id.titulo);
        tvTitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Details Activity:
        final String titulo = ejercicio;
        // These final copies freeze the four values read above, so the details screen gets them as
        // they were when the view was built.
        final String descrip = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer = view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, not dp, and takes effect when the view is first laid
        // out.
        ejer.getLayoutParams().height = 100; // Set desired height

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening details counts as a pause: the timer cancels on its next tick and stays
                // stopped until continue is tapped.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descrip);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // The "voz" and "pito" keys default to true, so speech and whistle are on until turned
        // off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is the exercise length in whole seconds as text; Integer.parseInt throws
        // NumberFormatException if it is not a plain integer.
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView nxt = view.findViewById(R.id.continuar);
        nxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer exists, otherwise its first tick
                // would see a flag and cancel at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCancelled = false;

                long remainingTime = mLeftTime;
                // The cancelled timer is left behind; a new one runs for mLeftTime milliseconds
                // with the same tick and the same finish path.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCancelled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still scaled by the full length, not the resumed part: with duration
                            // 20, 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            mLeftTime = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // mTTSsn is assigned later in onCreateView, but clicks only arrive after that
                // method returns, so it is set by then.
                if (sharedPref.getBoolean("voz", true)) {
                    String textSn = getResources().getString(R.string.sn_weiter);
                    mTTSsn.initQueue(textSn);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textSn = getResources().getString(R.string.sn_pause);
                    mTTSsn.initQueue(textSn);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make this fragment's timer cancel on its next tick, which may come
                // after the replacement has been requested.
                isPaused = true; // to pause the timer of the current fragment
                isCancelled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textSn = getResources().getString(R.string.pausa);
                    mTTSsn.initQueue(textSn + ejercicio);
                }

                // LOAD FRAGMENT
                // Create a new instance of the next fragment to load
                Fragment fragment = new P11();
                // Left loads P11 and right loads P12, both through loadFragment.
                loadFragment(fragment);
            }
        });

        ImageView rigth = view.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // to pause the timer of the current fragment
                isCancelled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textSn = getResources().getString(R.string.pausa);
                    // Same announcement as onCountdownFinish: the pausa string followed directly
                    // by the next exercise's name, with no separator.
                    mTTSsn.initQueue(textSn + ejercicioNext);
                }

                // LOAD FRAGMENT
                // Create a new instance of the next fragment to load
                Fragment fragment = new P12();
                loadFragment(fragment);
            }
        });

        // Initialize progress bar and text view
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the filled part shrinks toward the opposite end from the
        // default.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        mTTSsn = new TTSManager();
        mTTSsn.init(getContext());

        // Start the exercise countdown
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first timer runs duration * 1000 ms with a 100 ms tick; cancelling from
                // inside a tick is how every pause path stops it.
                if (isPaused || isCancelled) {
                    cancel();
                } else {
                    // Integer division rounds down, so 1999 ms left shows 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // millis / (duration * 10) equals the percent of the full length left:
                    // duration 30 with 30000 ms left gives 30000 / 300 = 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    mLeftTime = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Started last, once progressBar and textView are assigned, because each tick writes to
        // both.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; isPaused is not cleared, so a timer stopped by onPause stays
        // stopped until continue.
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
        // Leaving the screen pauses the countdown through the same flag as the pause button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reset progress bar
        progressBar.setProgress(0);

        // The whistle plays before the announcement is queued.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textSn = getResources().getString(R.string.pausa);
            mTTSsn.initQueue(textSn + ejercicioNext);
        }

        // LOAD FRAGMENT
        // Create a new instance of the next fragment to load
        Fragment fragment = new P12();
        // A finished countdown always moves on to P12, like the right arrow but with the whistle
        // and progress reset.
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // No back-stack entry is added, so Back does not undo this replace; getActivity() must be
        // attached when this runs.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
