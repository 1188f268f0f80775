/*
 * Shows the pause countdown that leads into an exercise, taking that exercise's name, description,
 * gif and video, and the pause length in seconds, from Ent16Activity's static fields. onCreateView
 * inflates the layout, attaches the click listeners and starts a countdown that keeps the seconds
 * label, the progress bar and timeRemaining in step. All listeners and timers share isPaused and
 * isCanceled: once either is set, the active timer cancels itself on its next tick, and continuar
 * later builds a new timer from timeRemaining. The timer's end and both arrows leave through
 * loadFragment, which replaces the fragment in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.Ent16Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w.M2;

public class P2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; continuar resumes from here, and the value is 0 until a
     * tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Pause length in seconds from Ent16Activity.timePause, used for the total time and the
     * progress scaling.
     */
    private int duration;

    /**
     * Previous exercise's name, announced by the left arrow.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Ent16Activity.ejercicio01;
        ejercicioName = Ent16Activity.ejercicio02;
        ejercicioDesc = Ent16Activity.desc02;
        ejercicioGif = Ent16Activity.gif02;
        ejercicioVideo = Ent16Activity.video02;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView imgView = view.findViewById(R.id.ejer2);
        imgView.setImageResource(R.drawable.ic_ejercicios);
        imgView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams2 = imgView.getLayoutParams();
        // The height is in pixels, written into the params object before the first layout pass, so
        // it takes effect without a further request.
        layoutParams2.height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        // Showing the details pauses the gif and the countdown, then passes the captured copies
        // titu, des, g and v as the extras "titulo", "desc", "gif" and "video".
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView numRepText = view.findViewById(R.id.textPausa);
        numRepText.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException when timePause does not hold a plain integer.
        duration = Integer.parseInt(Ent16Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree turn makes the falling progress shrink the bar from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The int product is widened to long afterwards; for example, 20 seconds gives 20000 ms.
        long durationInMillis = (duration) * 1000;

        ImageView imageView = view.findViewById(R.id.pausa);
        // Sets only isPaused, so the active timer stops on its next tick while timeRemaining holds
        // the value for continuar; the spoken prompt depends on "voz", which defaults to true.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if( sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        // Access the views by ID
        ImageView leftImage = view.findViewById(R.id.left);
        // Setting isCanceled as well as isPaused halts the countdown before the swap; left
        // announces the previous exercise and returns to M1.
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if( sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M1());
            }
        });

        // Access the views by ID
        ImageView rightImage = view.findViewById(R.id.right);
        // Ends the pause early by announcing this exercise and loading M2, which is also where the
        // countdown ends up.
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if( sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M2());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        // The old timer has already cancelled itself, so resuming means starting a new one from
        // timeRemaining; the flags are cleared first so the new timer's first tick does not stop
        // it.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long durationRemaining = timeRemaining;

                // On finishing, this resumed timer only loads M2, without the whistle or spoken
                // name that the first countdown gives.
                new CountDownTimer(durationRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            int seconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(seconds));
                            // Percent left, equal to millis * 100 / (duration * 1000); with
                            // duration 20 and 5000 ms left this is 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // First countdown, running over the whole pause with a 100 ms tick interval from the
        // moment the view is created.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A paused or cancelled timer ends itself here, which is why continuar must
                    // create a new timer.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if( sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if( sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif on every return to view; isPaused is not cleared, so the countdown
        // continues only after continuar.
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
        // Marking the fragment paused makes the active timer cancel itself on its next tick when
        // it leaves the foreground, for example while DetailActCls is shown.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main without adding to the back stack, so Back does
     * not come back to this pause.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
