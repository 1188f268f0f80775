/*
 * Runs one timed exercise screen for the sixth exercise, with the data and its successor's name
 * taken from Dia16's static fields. A countdown of Dia16.timeSerie seconds drives a label and a
 * progress bar, and when it ends the screen whistles, announces exercise seven and replaces itself
 * with P7. The startup timer and any timer created by resume share the isPaused and isCanceled
 * flags with the click and lifecycle handlers; each timer cancels itself on the first tick that
 * sees either flag. The left arrow leads to P6, the right arrow to P7, and speech is gated on the
 * "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.p.P7;

public class M6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, the arrows and onPause. Timers check it every 100 ms and cancel
     * themselves when it is true.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow handlers raise this. Resume resets it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * The last displayed remainder in milliseconds, which is where the resume button's timer
     * begins.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio, ejercicioNext;
    /**
     * Seconds parsed from Dia16.timeSerie. It is used for the start time and as the divisor for
     * progress.
     */
    private int duration;
    String desc, gif, video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Get the string value from Dia16 class
        ejercicio = Dia16.ejercicio06;
        desc = Dia16.desc06;
        gif= Dia16.gif06;
        video =Dia16.video06;
        // This is the name announced on finishing or when skipping forward.
        ejercicioNext =Dia16.ejercicio07;

        // Set the text of the TextView to the value
        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Fixed copies captured by the info handler and sent to DetailActCls as the "titulo",
        // "desc", "gif" and "video" extras.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Set the height of the ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Pixel height, set before layout, so it takes effect at the first measure.
        layoutParams.height = 100;
        LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Viewing details pauses the countdown, and only the resume button restarts it
                // afterwards.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        // Preference values are looked up when a click or finish happens. An unset "voz" or "pito"
        // is treated as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value that is not a whole number makes parseInt throw and aborts view creation.
        duration = Integer.parseInt(Dia16.timeSerie);

        final ImageView buttonContinuar = view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Clearing both flags first keeps the new timer from cancelling itself on its
                // first tick.
                isPaused = false;
                isCanceled = false;
                long timeRemainingMillis = timeRemaining;

                // A new timer for the remaining milliseconds, with the same tick handling as the
                // startup timer.
                new CountDownTimer(timeRemainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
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
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textResource = getResources().getString(R.string.sn_weiter);
                    // The manager is read at click time, by which point the init lower in
                    // onCreateView has run.
                    ttsManager.initQueue(textResource);
                }
            }
        });

        ImageView imgPausa = view.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textResource = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textResource);
                }
                // Only the pause flag is set, so timeRemaining stays valid for resuming.
                isPaused = true;
            }
        });

        ImageView imageLeft = view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Raising both flags before the swap makes any running timer cancel on its next
                // tick rather than keep writing to this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    // The current exercise's name is spoken here, unlike the right arrow, which
                    // speaks the next one.
                    String text2 = ejercicio;
                    ttsManager.initQueue(text1 + text2);
                }
                // Steps back to P6, while forward and finishing both lead to P7.
                loadFragment(new P6());
            }
        });

        ImageView imageRight = view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 =ejercicioNext;
                    ttsManager.initQueue(text1 + text2);
                }
                loadFragment(new P7());
            }
        });
        // ProgressBar and Timer
        progressBar = view.findViewById(R.id.progressBar);
        // A half turn makes the bar empty from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Create TTSManager
        ttsManager = new TTSManager();
        // Created after the listeners are wired up, which is fine because none can fire before the
        // view is returned.
        ttsManager.init(getContext());

        // Create a CountDownTimer object
        long millisInFuture = duration * 1000;
        // Starts from duration * 1000 ms; for example, 45 seconds gives 45000.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of time left: with duration 45 and 9000 ms left, 9000 / 450 = 20.
                    // The seconds label truncates, so 9999 ms reads 9.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Recorded on each active tick so resume starts from the latest displayed
                    // value.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Start the CountDownTimer object
        countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        // The timer is not restarted here; after a pause it waits for the resume button.
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Backgrounding pauses through the shared flag, and the next tick ends the timer.
        super.onPause();
        // Stop the GIF animation
        gifImageView.stopAnimation();
        // Cancel the countdown timer if it's running
        isPaused = true;
    }
    private void onCountdownFinish() {
        // Zeroed explicitly since the last tick can leave the bar slightly filled.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text1 = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text1 + text2);
        }
        // The same destination and announcement as the right arrow.
        loadFragment(new P7());
    }
    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached for getActivity(). The replacement is scheduled by commit()
        // rather than applied immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Whatever fragment holds content_main is replaced, removing this screen.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
