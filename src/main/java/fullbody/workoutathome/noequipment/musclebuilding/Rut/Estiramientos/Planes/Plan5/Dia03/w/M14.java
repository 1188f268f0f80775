/*
 * Shows exercise 14 of the Dia03 routine as a countdown screen. The name, description, animation
 * and video come from the slot-14 fields of Dia03, and the length comes from Dia03.timeSerie.
 * Pause, the info panel and onPause set isPaused, and the live timer cancels itself when it next
 * ticks, leaving its last position in timeRemaining. Resume starts a fresh timer from there. When
 * time runs out, or the user presses an arrow, it optionally speaks or whistles and then
 * loadFragment replaces it with P14 or P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.p.P15;

public class M14 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds per set. onTick also uses it to scale the progress bar.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Read by every onTick; true means the current timer should cancel itself. The resume button
     * is the only place it becomes false.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right arrows just before navigation.
     */
    private boolean isCanceled = false;

    /**
     * Last millisUntilFinished seen while running, and the start value for a resumed timer. It is
     * 0 before any tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Copied once at view creation, so the screen keeps these values even if Dia03 changes
        // later.
        ejercicio =Dia03.ejercicio14;
        desc = Dia03.desc14;
        gif = Dia03.gif14;
        video = Dia03.video14;
        ejercicioNext = Dia03.ejercicio15;
        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide ties this request to the fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies for the info listener to capture.
        String title = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView infoImageView = view.findViewById(R.id.ejer14);
        infoImageView.setImageResource(R.drawable.ic_tool_8);
        // This is a pixel value, not dp. The view is not attached yet, so no requestLayout call is
        // needed for it to apply.
        int desiredHeight = 100; // Set the desired height here
        ViewGroup.LayoutParams layoutParams = infoImageView.getLayoutParams();
        layoutParams.height = desiredHeight;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here means the countdown does not keep running behind the detail screen;
                // resume must be pressed afterwards.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", descText);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);

            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timeSerie makes parseInt throw and aborts view creation.
        duration = Integer.parseInt(Dia03.timeSerie);
        ImageView resumeButton = view.findViewById(R.id.continuar);
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Clearing both flags first keeps the new timer from cancelling itself on its
                // first tick.
                isPaused = false;
                isCanceled = false;
                // Uses the time recorded at the last tick, so a resumed set does not start over.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Remaining time as a percentage. With duration 20 the divisor is 200,
                            // so 10000 ms left gives 50.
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

                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, which has returned before any
                    // click can arrive.
                    ttsManager.initQueue(voz);
                }

            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }

                // The flag alone stops the count: the running timer cancels at its next onTick.
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raised first so the old timer cannot reach onFinish after this fragment has been
                // replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa);
                    // Speaks the pausa text with the current exercise name appended directly.
                    voz = voz+ejercicio;
                    ttsManager.initQueue(voz);
                }
                // Back returns to P14; forward and natural completion both go to P15.
                Fragment nextFragment = new P14();
                loadFragment(nextFragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa);
                    voz = voz+ejercicioNext;
                    ttsManager.initQueue(voz);
                }
                Fragment nextFragment = new P15();
                loadFragment(nextFragment);
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar shrink from the other side as the percentage drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int before widening; 20 seconds gives 20000 ms.
        long totalDuration = duration * 1000; // Convert duration to milliseconds
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are only checked here, so stopping lags by at most one tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Truncating division: 19900 ms is shown as 19.
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Kept current so resume has the latest remaining time.
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts on becoming visible; the countdown does not.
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
        // Leaving the foreground halts the count. Nothing in onResume restarts it, so the user
        // must press resume.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The final tick may have left a value above 0, so the bar is cleared explicitly.
        progressBar.setProgress(0);
        // Cuenta átras terminada aquí
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String voz = getResources().getString(R.string.pausa);
            voz = voz+ejercicioNext;
            ttsManager.initQueue(voz);
        }
        // Advances to P15 regardless of the sound settings.
        Fragment nextFragment = new P15();
        loadFragment(nextFragment);
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() is dereferenced.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // The transaction swaps this fragment out of content_main, and commit runs it later rather
        // than immediately.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
