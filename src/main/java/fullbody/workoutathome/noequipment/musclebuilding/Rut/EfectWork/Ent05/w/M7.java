/*
 * Runs one timed exercise screen. onCreateView reads the current exercise's title, description,
 * GIF and video from Ent05Act's 07 static fields and the next name from ejercicio08, shows them,
 * and starts a countdown of Ent05Act.timeSerie seconds. The flags isPaused and isCanceled and the
 * field timeRemaining link the timers to the buttons and lifecycle: each tick cancels its own
 * timer once a flag is set, and otherwise records the time left so the continue button can start a
 * fresh timer from it. When a countdown finishes, or left or right is tapped, the fragment may
 * whistle and speak, depending on the "voz" and "pito" preferences (both on when unset), and then
 * replaces itself in content_main with P7 or P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.Ent05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p.P8;

public class M7 extends Fragment {
    private int duration;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    String gif, video, ejercicio, desc, ejercicioNext;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the millisUntilFinished of the most recent active tick, so it can lag the real time
     * left by up to one 100 ms interval.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private SharedPreferences sharedPref;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Ent05Act.ejercicio07;
        desc = Ent05Act.desc07;
        gif = Ent05Act.gif07;
        video = Ent05Act.video07;
        ejercicioNext = Ent05Act.ejercicio08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener sends these local copies, so the detail screen gets the values read
        // when the view was created.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Set tool image
        ImageView toolImageView = view.findViewById(R.id.ejer7);
        toolImageView.setImageResource(R.drawable.ic_tool_8);

        // Set the new height in pixels
        ViewGroup.LayoutParams layoutParams = toolImageView.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Setting the flag stops the running countdown on its next tick while the detail
                // screen is open; only the continue button restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Get SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the series duration in seconds from the activity
        duration = Integer.parseInt(Ent05Act.timeSerie);

        // Initialize continue, pause, left, and right button listeners
        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved time with a new timer, e.g. paused at 12,400 ms, it
                // starts a 12,400 ms countdown. The old timer has already cancelled itself through
                // the flags.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if paused or canceled and exit the countdown loop if needed
                        if (isPaused || isCanceled) {
                            // The timer stops itself here instead of being stopped by the button,
                            // so timeRemaining keeps the value from the previous tick.
                            cancel();
                        } else {
                            // Update timer text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calculate progress percentage and update progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Store the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // The second argument of getBoolean makes voice prompts the default when the user
                // has never set "voz".
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running countdown cancels itself on its next tick and
                // does not keep updating views after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announce the pause followed by the current exercise name
                    String pausaText = getResources().getString(R.string.pausa);
                    String exerciseNameText = ejercicio;
                    // The two strings are joined with no separator, so any spacing has to come
                    // from the pausa resource.
                    String fullText = pausaText + exerciseNameText;

                    ttsManager.initQueue(fullText);
                }
                // Left replaces this screen with P7, while right and a finished countdown both go
                // to P8.
                loadFragment(new P7());
            }
        });
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announce the pause followed by the next exercise name
                    String pausaText = getResources().getString(R.string.pausa);
                    String exerciseNameText = ejercicioNext;
                    String fullText = pausaText + exerciseNameText;

                    ttsManager.initQueue(fullText);
                }
                loadFragment(new P8());
            }
        });

        // Initialize progress bar and set its rotation to 180 degrees
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar makes it drain toward the opposite side as progress falls from the full
        // value.
        progressBar.setRotation(180);

        // Initialize timer text view
        textView = view.findViewById(R.id.timer);

        // Initialize TTS manager
        ttsManager = new TTSManager();
        // ttsManager is created only here, after the listeners are set, which works because the
        // listeners read the field only when tapped.
        ttsManager.init(getContext());

        // Initialize and start countdown timer
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if paused or canceled and exit the countdown loop if needed
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update timer text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate progress percentage and update progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Store the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Perform actions when countdown is finished
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts every time the fragment becomes visible, whatever isPaused holds, while
        // the countdown stays stopped until continue is tapped.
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
        // Leaving the screen, for example when DetailActCls opens, sets the pause flag so the
        // countdown stops; nothing here clears it except the continue button.
        isPaused = true;
    }

    // Method called when the countdown is finished
    private void onCountdownFinish() {
        // Reset progress bar to 0
        progressBar.setProgress(0);

        // The whistle plays by default unless "pito" has been stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            // Play the whistle sound
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Announce the pause followed by the next exercise name
            String pausaText = getResources().getString(R.string.pausa);
            String exerciseNameText = ejercicioNext;
            String fullText = pausaText + exerciseNameText;

            ttsManager.initQueue(fullText);
        }
        // The finish path moves forward to the same screen as the right button.
        loadFragment(new P8());
    }

    // Load the specified fragment for exercise sequence
    public void loadFragment(Fragment fragment) {
        // The host activity's support fragment manager is used; replacing content_main removes
        // this fragment and its view.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction rather than running it at once, so the code after the
        // call in each caller still runs while this fragment is attached.
        transaction.commit();
    }
}
