/*
 * Shows the rest countdown that comes before the seventh exercise of this day. It uses the pause
 * length from Dia05ActTime.timePause, and when that runs out it whistles, may speak the exercise
 * name and replaces itself with M7. The arrows jump to M6 or M7 at once, and the pause and info
 * controls halt the countdown. The halt works only through the isPaused and isCanceled flags,
 * which each timer tick checks before updating the label and bar. timeRemaining links a halted
 * timer to the one the continue button starts, so resuming picks up where the display stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P7 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest; every tick divides by duration*10 to turn milliseconds into a 0 to 100
     * progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read only inside timer ticks, so a halt takes effect on the first tick after it is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on live ticks, so after a halt it holds the last value shown; it is 0 if no
     * tick has run yet.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Holds exercise six's name so the left arrow can say where it is going.
        ejercicio0Name = Dia05ActTime.ejercicio06;
        ejercicioName = Dia05ActTime.ejercicio07;
        ejercicioDesc = Dia05ActTime.desc07;
        ejercicioGif = Dia05ActTime.gif07;
        ejercicioVideo = Dia05ActTime.video07;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer7);
        img.setImageResource(R.drawable.ic_ejercicios);
        // Marks the seventh step indicator with a red tint applied through SRC_IN.
        img.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        // Sets a fixed 100 pixel height on the indicator, applied when the layout is measured.
        layoutParams.height = 100;

        // Captured by the info listener so the detail screen gets this exercise's title,
        // description, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The detail screen opens over a halted countdown, which continue resumes.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView pause = (TextView) view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(view.getContext());

        // A timePause that is not an integer makes parseInt throw and stops the view from being
        // created.
        duration = Integer.parseInt(Dia05ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A half turn makes the bar empty toward the other end as the progress value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 45 second pause becomes 45000 ms for the first timer.
        int totalDuration = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well makes any live timer stop at its next tick instead of
                // firing after this fragment is gone.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ex = ejercicio0Name;
                    ttsManager.initQueue(ex);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ex = ejercicioName;
                    ttsManager.initQueue(ex);
                }
                // The right arrow goes to the same screen the countdown would reach, but without
                // the whistle.
                loadFragment(new M7());
            }
        });


        ImageView contin = view.findViewById(R.id.continuar);
        contin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Copy of the stored position; with 20700 ms left, the new timer starts at 20700
                // and the label shows 20.
                long remaining = timeRemaining;

                // Starts a separate timer because the first one has already cancelled itself on a
                // flagged tick.
                new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle, speaks nothing
                    // and leaves the bar as it was.
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Requests a tick every 100 ms for the full pause; each tick either refreshes the display
        // or cancels the timer.
        new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps time left onto a percentage: with duration 45 the divisor is 450, so
                    // 45000 ms gives 100 and 22500 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // "pito" controls the whistle and "voz" the spoken name, and both are on unless
                // the user has set them false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ex = ejercicioName;
                    ttsManager.initQueue(ex);
                }
                // The bar is set to zero because the last tick before finishing can leave it
                // slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Backgrounding the fragment halts the countdown, and nothing in onStart clears the flag,
        // so continue must be pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // replace swaps whatever is in content_main for the given fragment; no back-stack entry is
        // added.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
