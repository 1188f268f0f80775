/*
 * Runs the timed screen for entry 15, the last entry this day shows. It reads that entry from
 * Dia04's static fields and counts down Dia04.timeSerie seconds on the timer text and the progress
 * bar. Pause, Info and onPause set isPaused so the timer cancels itself on its next tick, and
 * Continue restarts from timeRemaining. There is no forward button. The left button reloads P15,
 * and the countdown's end shows and speaks the end text before loadFragment swaps in MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.p.P15;

public class M15 extends Fragment {
    private GifImageView gifImageView;
    /**
     * There is no next-exercise field, because no exercise follows entry 15 here.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Seconds parsed from Dia04.timeSerie; they set both the timer length and the progress
     * divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Both flags are checked only in onTick, so any timer stops at its next tick after one is set.
     */
    private boolean isCanceled = false;
    /**
     * The last remaining milliseconds recorded by an active tick; Continue starts its new timer
     * with this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia04's static fields must already hold entry 15's data when this view is created.
        ejercicio = Dia04.ejercicio15;
        desc = Dia04.desc15;
        gif = Dia04.gif15;
        video = Dia04.video15;

        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        // Cargar el GIF en el ImageView utilizando Glide
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies captured by the Info listener, taken at creation time.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView img15 = rootView.findViewById(R.id.ejer15);
        img15.setImageResource(R.drawable.ic_tool_8);
        // Pixel height set before the first layout pass, so it applies without a separate layout
        // request.
        img15.getLayoutParams().height = 100;


        LinearLayout info =  rootView.findViewById(R.id.info);
        // Stops the GIF and pauses the countdown before opening DetailActCls with the four extras
        // it reads. onStart restarts only the animation, so the timer waits for Continue.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be whole-number text, because Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(Dia04.timeSerie);

        ImageView btnContinue = rootView.findViewById(R.id.continuar);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The earlier timer cancelled itself, so a new one starts from the saved remaining
                // time.
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 45 the divisor is 450, so 45000 ms gives 100,
                            // 22500 gives 50 and 449 gives 0. The bar shows the percentage of the
                            // time left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The tick that cancels does not overwrite timeRemaining, which keeps
                            // the previous tick's value.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Spoken cues play unless "voz" has been stored as false, since its default is
                // true.
                if(sharedPref.getBoolean("voz", true)) {
                    String announcement = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(announcement);
                }
            }
        });

        ImageView btnPausa = rootView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String announcement = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(announcement);
                }
                // Pause only sets the flag; the timer stops on its own next tick.
                isPaused = true;
            }

        });


        ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The flags are set before the fragment is replaced so this fragment's timer
                // cancels instead of running on.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String announcement1 =  getResources().getString(R.string.pausa);
                    String announcement =  ejercicio;
                    ttsManager.initQueue(announcement1+announcement);
                }
                loadFragment(new P15());
            }
        });

        ImageView btnRight = rootView.findViewById(R.id.right);
        // The forward button is hidden because there is no next entry to move to; only the
        // countdown's end moves forward.
        btnRight.setVisibility(View.GONE);


        progressBar = rootView.findViewById(R.id.progressBar);
        // The value drops from 100 to 0, and the 180-degree rotation makes the bar drain from the
        // opposite end.
        progressBar.setRotation(180.0f);

        textView = rootView.findViewById(R.id.timer);
        // The click handlers use ttsManager only after onCreateView returns, so it is set by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product gives milliseconds, for example 45 s gives 45000.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;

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
        // The running timer cancels at its next tick when the fragment pauses; onStart does not
        // clear this flag.
        isPaused = true;
    }

    /**
     * Unlike the other steps, the end shows the end text and stops the GIF before the optional
     * whistle ("pito") and the spoken end cue ("voz"), and then moves to MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            String announcement =  getResources().getString(R.string.end);
            ttsManager.initQueue(announcement);
        }
        loadFragment(new MFinal());
    }
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached. The replace takes
        // effect after commit, which schedules rather than runs the transaction.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
