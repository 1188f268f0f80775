/*
 * Drives the timed screen for the eleventh exercise slot in Dia06. A countdown of Dia06.timeSerie
 * seconds refreshes a seconds label and a progress bar. Pause, info, navigation and onPause only
 * raise the isPaused or isCanceled flags, and the active timer cancels itself on the next tick
 * that sees them. timeRemaining keeps the last shown remainder, so continue can start a new timer
 * from it. Left and right load P11 or P12. When the countdown ends, it whistles, announces the
 * next exercise and loads P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.p.P12;

public class M11 extends Fragment {

    /**
     * Filled from Dia06 in onCreateView. ejercicioNext only feeds the spoken announcements.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    /**
     * Seconds parsed from Dia06.timeSerie. It is the full scale both timers use for the progress
     * percentage.
     */
    private int duration;
    private GifImageView gifImageView;

    /**
     * Checked by every tick. Setting either flag is the only way the handlers here stop a running
     * timer.
     */
    private boolean isPaused = false;  // Track the pause state
    private boolean isCanceled = false;

    // Track remaining time
    private long timeRemaining = 0;

    public M11() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Static fields are read again each time the view is built, so later changes to Dia06 show
        // up on the next build.
        ejercicio = Dia06.ejercicio11;
        desc = Dia06.desc11;
        gif = Dia06.gif11;
        video = Dia06.video11;
        ejercicioNext = Dia06.ejercicio12;


        TextView tituloEjerciciio = rootView.findViewById(R.id.titulo);
        tituloEjerciciio.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info handler as effectively final locals, so the intent carries the
        // values from view creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Marks this exercise's slot view with the icon and sets its height to 100 pixels.
        ImageView imageView = rootView.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8); // set the image resource
        ViewGroup.LayoutParams params = imageView.getLayoutParams();

        params.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Pauses before opening DetailActCls, so the countdown halts on its next tick and waits
        // for continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number, and
        // the view is never returned.
        duration = Integer.parseInt(Dia06.timeSerie); // Duration for the timer (in seconds)

        ImageView imageView1 = rootView.findViewById(R.id.continuar);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Mark as not paused
                isCanceled = false;

                // Resume timer with remaining time
                final long remainingTime = timeRemaining;

                // Resumes from the saved remainder. For example, with 8700 ms left at the pause,
                // the new timer runs 8.7 s. Clearing both flags first keeps its own first tick
                // from cancelling it.
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Update timer only if not paused or canceled
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the full duration left: with a duration of 20 the divisor
                            // is 200, so 20000 ms gives 100 and 5000 ms gives 25.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Track remaining time in case of resume
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This self-cancel is what keeps a paused or abandoned timer from
                            // reaching onFinish and loading P12.
                            this.cancel();  // Cancel timer if paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                timer.start();

                // Voice feedback
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken only when "voz" is true, its value when unset.
                    String textoAVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoAVoz);
                }
            }
        });

        ImageView imageView2 = rootView.findViewById(R.id.pausa);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Voice feedback
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoAVoz);
                }

                // The timer cancels on its next tick, and timeRemaining keeps the last value shown
                // for a later continue.
                isPaused = true; // Mark as paused
            }
        });

        ImageView imageViewLeft = rootView.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled too stops this fragment's timer from finishing and loading
                // P12 over the screen that replaces it. The announcement names the current
                // exercise.
                isPaused = true;
                isCanceled = true;

                // Voice feedback
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String textoAVoz = pausa + ejercicio;
                    ttsManager.initQueue(textoAVoz);
                }

                loadFragment(new P11());
            }
        });

        ImageView imageViewRigth = rootView.findViewById(R.id.right);
        imageViewRigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stop as the left button. The announcement names the next exercise, and P12
                // is loaded as on a finished countdown, without the whistle.
                isPaused = true;
                isCanceled = true;

                // Voice feedback
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String textoAVoz = pausa + ejercicioNext;
                    ttsManager.initQueue(textoAVoz);
                }

                loadFragment(new P12());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Half a turn, so the bar drains from the opposite side.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Assigned before any click can reach it, since the handlers run only after this method
        // returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the initial countdown
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Update timer only if not paused or canceled
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 4990 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Track remaining time in case of pause
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();  // Cancel timer if paused or canceled
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Started after progressBar and textView are bound, because every tick writes to both.
        timer.start();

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
        // Moving out of the foreground sets the pause flag as well, so the countdown stops and
        // needs continue on return.
        gifImageView.stopAnimation();

        // Mark as paused when fragment is paused
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave a non-zero value. With a duration of 20, a tick at 300 ms leaves
        // 1.
        progressBar.setProgress(0);  // Countdown finished, set progress to 0

        // Check sound and voice preferences
        if (sharedPref.getBoolean("pito", true)) {
            // Play sound if enabled
            SoundPool.playWhistle(getContext());
        }

        // Both "pito" and "voz" count as true when unset.
        if (sharedPref.getBoolean("voz", true)) {
            // Voice feedback
            String pausa = getResources().getString(R.string.pausa);
            String textoAVoz = pausa + ejercicioNext;
            ttsManager.initQueue(textoAVoz);
        }

        // Load next fragment
        loadFragment(new P12());
    }

    // Method to handle fragment transaction
    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main of the host activity. This needs the fragment
        // attached, since getActivity() is null otherwise, and commit() only schedules the change.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
