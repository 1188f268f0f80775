/*
 * Shows the timed screen for Dia07's fifteenth exercise, the last one reached from the earlier
 * screens: name, description, GIF and video come from static Dia07 fields, and a countdown of
 * Dia07.timeSerie seconds starts once the view exists. Pause, info, the left arrow and onPause
 * raise shared flags that make the running timer cancel itself on its next tick, while continue
 * restarts from timeRemaining. With no next exercise, the right arrow is hidden and the end of the
 * countdown leads to MFinal instead of another exercise.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.exerciseui.MFinal;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds parsed from Dia07.timeSerie; first timer length and progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Assigned near the end of onCreateView; handlers only fire after it returns, so they find it
     * ready.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the left arrow and onPause; each timer checks it per tick and cancels
     * itself when it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, the start point for continue; 0 until a tick
     * has run.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //valores en la lista
        ejercicio = Dia07.ejercicio15;
        desc = Dia07.desc15;
        gif = Dia07.gif15;
        video = Dia07.video15;
        //titulo
        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicio);
        //setear gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        //info and img
        String titu2 = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // The ejer15 icon gets the ic_tool_8 drawable and 100 pixels of height, set on its params
        // before layout.
        ImageView t = view.findViewById(R.id.ejer15);
        t.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = t.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the GIF and countdown while DetailActCls shows the details, passed under
                // titulo, desc, gif and video, so continue can pick up the remaining time.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu2);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        // Initialize shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Read the original duration value
        duration = Integer.parseInt(Dia07.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining with both flags cleared, rather than from the full
                // duration.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the full time: duration 20 with 5000 ms left gives 5000 /
                            // 200 = 25; the label shows whole seconds, so 4999 ms reads 4.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // Spoken only if the voz preference is not false.
                if (sharedPref.getBoolean("voz", true)) {
                    String aux = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(aux);
                }
            }
        });
        // Update the pause button to set the isPaused flag to true
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String aux = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(aux);
                }
                // The timer is not cancelled here; it notices the flag on its next tick, within
                // about 100 ms, keeping the last unpaused timeRemaining.
                isPaused = true;
            }
        });
        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are raised before leaving so the running timer cancels itself on its next
                // tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String aux2 = getResources().getString(R.string.pausa);
                    String aux = ejercicio;
                    // Speaks the pausa string joined to this exercise's name, then loads P15.
                    ttsManager.initQueue(aux2 + aux);
                }
                loadFragment(new P15());
            }
        });
        // Last exercise: there is no next one
        ImageView buttonRight = view.findViewById(R.id.right);
        // GONE removes it from layout too, so only the left arrow, the info screen and the
        // countdown's end lead away.
        buttonRight.setVisibility(View.GONE);
        // Initialize the progress bar and text view
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling percentage drains toward the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Initialize the countdown timer
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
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

            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Start the countdown timer
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; a countdown paused by onPause needs continue.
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
        // Moving away pauses the countdown through the shared flag, leaving timeRemaining for
        // continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reset the progress bar and text view
        progressBar.setProgress(0);
        // Puts the end string in the timer label and stops the GIF before MFinal takes over; the
        // voice speaks the same string if voz is not false, and the whistle plays if pito is not
        // false.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String aux = getResources().getString(R.string.end);
            ttsManager.initQueue(aux);
        }
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while the fragment is attached; replace swaps this
        // fragment out of content_main, and commit applies the change later, not at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace the current fragment with the given one
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
