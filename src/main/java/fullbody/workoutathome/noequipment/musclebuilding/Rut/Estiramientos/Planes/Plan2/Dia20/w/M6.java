/*
 * Drives the timed screen for the exercise in Dia20's 06 fields: it shows its title and gif,
 * counts down Dia20.timeSerie seconds on a text timer and a progress bar, then whistles, announces
 * the 07 exercise and swaps in P7. Every button acts on the shared isPaused, isCanceled and
 * timeRemaining state that each countdown tick reads. Pause lets the live timer cancel itself
 * while keeping the time left, continue launches a new timer from that saved time, and left or
 * right cancel the countdown and load P6 or P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.p.P7;

public class M6 extends Fragment {
    /**
     * Copied from Dia20's 06 fields; ejercicioNext is the 07 name, spoken when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Seconds per set from Dia20.timeSerie, used both for the start time and the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Flags polled by each tick: when either is true the tick does nothing but call cancel().
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds as of the last active tick, and the start value for continue; 0
     * before any tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el diseño del fragmento desde el archivo XML
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia20.ejercicio06;
        desc = Dia20.desc06;
        gif = Dia20.gif06;
        video = Dia20.video06;
        ejercicioNext = Dia20.ejercicio07;
        TextView ejercicioTitulo = view.findViewById(R.id.titulo);
        ejercicioTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide sets the gif content; whether it plays is controlled by startAnimation and
        // stopAnimation calls elsewhere.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener and forwarded to DetailActCls as extras.
        String title = ejercicio;
        String description = desc;
        String gify = gif;
        String videoo = video;

        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Gives the ejer6 image a height of 100 pixels by editing its current layout params.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        // Showing details sets isPaused, so the countdown halts on its next tick; it resumes only
        // through continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gify);
                intent.putExtra("video", videoo);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timeSerie makes Integer.parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia20.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Picks up from the last saved remaining time instead of the full set length.
                long millis = timeRemaining;
                new CountDownTimer(millis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the set still left: for duration 40 the divisor is 400,
                            // so 10000 ms left gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // voz defaults to true, so a missing preference still enables the spoken prompt.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Sets only the flag; the running timer sees it on its next tick and cancels, keeping
        // timeRemaining as last shown.
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags ensures the live countdown stops touching the views and
                // cancels after navigation.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioLeft = ejercicio;
                    // Announces pausa followed directly by this exercise's own name.
                    ttsManager.initQueue(text + ejercicioLeft);
                }
                loadFragment(new P6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as reaching the end early, minus the whistle: it announces the 07 name and
                // loads P7.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioRight = ejercicioNext;
                    ttsManager.initQueue(text + ejercicioRight);
                }
                loadFragment(new P7());
            }
        });

        // The bar is rotated 180 degrees so it empties in the reverse direction; the bar and timer
        // text are bound before the first countdown writes to them.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Built after the click listeners are set, which is fine because they use it only when
        // tapped.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 40-second set becomes 40000 ms.
        long millis = duration * 1000;

        // The opening countdown ticks every 100 ms and starts immediately when the view is
        // created.
        new CountDownTimer(millis, 100) {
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

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /**
     * onCreateView has already assigned gifImageView by the time onStart runs.
     */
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

    /**
     * Pausing the fragment freezes the countdown; returning restarts only the gif, so the user
     * must press continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Reached when a countdown runs out: it clears the bar, whistles if pito (default true)
     * allows, speaks the next exercise and loads P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejercicioRight = ejercicioNext;
            ttsManager.initQueue(text + ejercicioRight);
        }

        loadFragment(new P7());
    }

    /**
     * Swaps the content_main container to the given fragment with no back-stack entry; it calls
     * getActivity(), so it needs an attached fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
