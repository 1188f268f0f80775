package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.p.P4;

public class M3 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    private TextView textView;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These fields decide which exercise this screen shows. Changing the suffixes moves the
        // screen to another step of Dia19.
        ejercicio = Dia19.ejercicio03;
        desc = Dia19.desc03;
        gif = Dia19.gif03;
        video = Dia19.video03;
        ejercicioNext = Dia19.ejercicio04;

        TextView titleView = (TextView) view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // The listener captures these final locals, so the extras sent to DetailActCls are the
        // values as they were at this point.
        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Gives this step's indicator, ejer3, the ic_tool_8 drawable. It also sets its layout
        // height to 100 pixels before the first layout pass.
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the countdown. The timer stops on its next tick, and
                // timeRemaining keeps the time left for the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException, and the view is then
        // never returned.
        duration = Integer.parseInt(Dia19.timeSerie);

        ImageView imageViewX = (ImageView) view.findViewById(R.id.continuar);
        imageViewX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the timer starts. Otherwise its first tick would
                // see them set and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume from the time left when the countdown was paused
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // The divisor is based on the full duration, so the bar keeps its
                            // scale after a resume. With duration 20 and 5000 ms left, 5000 / 200
                            // gives 25.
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

                // The cue is queued after the timer starts. ttsManager is assigned further down in
                // onCreateView, but no click can arrive before that method returns.
                if (sharedPref.getBoolean("voz", true) == true) {
                    String dialogMessage = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(dialogMessage);
                }
            }
        });

        ImageView imageViewPausa = (ImageView) view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled directly here. The flag below stops it on its next
                // tick.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true) == true) {
                    String dialogMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(dialogMessage);
                }

                isPaused = true;
            }
        });

        ImageView tab_left = (ImageView) view.findViewById(R.id.left);
        tab_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled as well as isPaused stops the running countdown on its next
                // tick, so it stops updating the views of the fragment being replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    // This cue speaks the current exercise's name, while P3 is the screen loaded.
                    String dialogMessage = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(dialogMessage);
                }

                loadFragment(new P3());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    // This gives the same cue and destination as onCountdownFinish, minus the
                    // whistle.
                    String dialogMessage = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(dialogMessage);
                }

                loadFragment(new P4());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees, which reverses the direction in which the shrinking progress value
        // empties the bar.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Created after the listeners that call it are set up. This works because they only run
        // after onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The 100 ms interval makes the bar step smoothly. The text changes only once per second
        // because of integer division by 1000.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, rounded down. For example, 4999 ms left shows 4.
                    textView.setText("" + millisUntilFinished / 1000);
                    // Remaining time as a percentage of the full duration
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. isPaused stays true after onPause, so the countdown stays
        // stopped until continue is pressed.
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
        // Sends the countdown into the same paused state as the pause button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The whistle and speech each read their own preference and default to on. The switch to
        // P4 happens either way.
        if (sharedPref.getBoolean("pito", true) == true) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true) == true) {
            String dialogMessage = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(dialogMessage);
        }
        loadFragment(new P4());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main of the hosting activity. commit() only schedules the
        // transaction, so code after this call still runs first.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
