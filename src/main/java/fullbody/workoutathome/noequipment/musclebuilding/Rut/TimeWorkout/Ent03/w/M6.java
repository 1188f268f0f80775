/*
 * Shows the sixth exercise of the routine as a countdown screen. The texts and media come from the
 * ejercicio06, desc06, gif06 and video06 fields of Time03Act, and the run length in seconds from
 * Time03Act.timeSerie. Pause, info and the arrows stop the current timer only through the shared
 * isPaused and isCanceled flags, which each tick checks. Continue then starts another timer from
 * the timeRemaining saved by the last live tick. Running out of time, like the right arrow,
 * replaces this fragment with P7, while the left arrow goes to P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.Time03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.p.P7;

public class M6 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    /**
     * The timers never receive a direct cancel call from outside; they stop themselves on the
     * first tick that finds either flag set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining as of the last unpaused tick; it is still 0 if no such tick has run
     * yet.
     */
    private long timeRemaining = 0;
    /**
     * ejercicioNext holds the seventh exercise's name; it is what the right arrow and the end of
     * the countdown announce.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Time03Act.ejercicio06;
        desc = Time03Act.desc06;
        gif = Time03Act.gif06;
        video = Time03Act.video06;
        ejercicioNext = Time03Act.ejercicio07;

        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView tool = rootView.findViewById(R.id.ejer6);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = tool.getLayoutParams();
        // Setting the height on the current params object works because the first layout pass has
        // not happened yet.
        layoutParams.height = 100; // Establece la altura en píxeles

        LinearLayout info = rootView.findViewById(R.id.info);
        // The info panel halts the countdown before opening DetailActCls with the four extras. The
        // user must tap continue afterwards to carry on.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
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
        // parseInt throws if timeSerie is not a plain integer, so bad text fails while this view
        // is being built.
        duration = Integer.parseInt(Time03Act.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Reanuda el temporizador
                isPaused = false;
                isCanceled = false;

                // Crea un nuevo temporizador con el tiempo restante
                long totalTime = timeRemaining;
                // The resumed timer runs only for the saved remainder: a pause after the tick at
                // 8,120 ms left resumes with an 8,120 ms timer.
                new CountDownTimer(totalTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the timer text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el temporizador ha sido pausado o cancelado, detenlo
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // With "voz" unset the default is true, so the resume cue is spoken.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The active timer reads this flag on its next tick and cancels itself, keeping
                // timeRemaining at the last shown value.
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set both isPaused and isCanceled to true to stop the current timer
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The announcement is the pausa string followed by this exercise's name.
                    String extraText = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    String combinedText = extraText + text;
                    ttsManager.initQueue(combinedText);
                }

                // P6 replaces this fragment; the flags set above make any remaining tick cancel
                // its timer instead of touching the views.
                loadFragment(new P6());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set both isPaused and isCanceled to true to stop the current timer
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String extraText = getResources().getString(R.string.pausa);
                    String text = ejercicioNext;
                    String combinedText = extraText + text;
                    ttsManager.initQueue(combinedText);
                }

                // P7 is the same screen onCountdownFinish opens, so this skip matches a finished
                // countdown apart from the whistle.
                loadFragment(new P7());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Because the bar is rotated 180 degrees, the falling progress value drains it from the
        // opposite side.
        progressBar.setRotation(180); // Rotate the progress bar by 180 degrees

        textView = rootView.findViewById(R.id.timer);
        // All click handlers above use ttsManager, but none can run before this method returns, so
        // it is ready by the first click.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //timer
        long totalTime = duration * 1000;

        // The first countdown lasts duration × 1000 ms, computed just above; timeSerie "45" gives
        // 45,000 ms.
        new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the timer text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The divisor duration × 10 turns milliseconds left into whole percent: with
                    // duration 45, 22,500 ms left gives 50.
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el temporizador ha sido pausado o cancelado, detenlo
                    cancel();
                }
            }

            public void onFinish() {
                // Timer has finished, call onCountdownFinish
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation restarts when the fragment is visible again, but the timer does not
        // resume by itself.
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
        // Any pause of the fragment, such as opening the detail activity, stops the countdown by
        // the same flag as the pause button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Integer division can leave the bar at 1 for the last moments, e.g. 500 ms left with
        // duration 45 gives 1, so it is zeroed here.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // The closing cue names the seventh exercise, matching the right arrow's announcement.
        if (sharedPref.getBoolean("voz", true)) {
            String extraText = getResources().getString(R.string.pausa);
            String text = ejercicioNext;
            String combinedText = extraText + text;
            ttsManager.initQueue(combinedText);
        }

        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        // The replacement is not added to the back stack, so Back cannot reopen this screen, and
        // commit runs it asynchronously.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
