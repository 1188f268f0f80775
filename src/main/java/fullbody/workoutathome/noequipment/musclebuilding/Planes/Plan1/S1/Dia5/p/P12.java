/*
 * A rest screen shown before the twelfth exercise of this day. It reads that exercise's name,
 * description, GIF and video from static fields of Dia05ActTime and shows them. It then counts
 * down a pause length parsed from Dia05ActTime.timePause. Whichever countdown is running checks
 * two shared flags, isPaused and isCanceled, on each 100 ms tick and cancels itself if either is
 * set, while timeRemaining keeps the last ticked value so the play button can start a fresh
 * countdown from there. When a countdown ends, or next is pressed, the fragment is replaced by
 * M12; the previous button replaces it with M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P12 extends Fragment {
    /**
     * Set by pause, info, prev, next and onPause; a running countdown cancels itself on its next
     * tick while this is true.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving via prev or next; the play button clears both before
     * starting a new countdown.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick; 0 until the first tick, and the starting length
     * of each countdown created by the play button.
     */
    private long timeRemaining = 0;
    /**
     * Name of the previous exercise, spoken when the prev button is used.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia05ActTime.ejercicio11;
        ejercicioName = Dia05ActTime.ejercicio12;
        ejercicioDesc = Dia05ActTime.desc12;
        ejercicioGif = Dia05ActTime.gif12;
        ejercicioVideo = Dia05ActTime.video12;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Kept in a field because the listeners and lifecycle methods start and stop its
        // animation.
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Highlights exercise 12's icon in the shared layout with a red tint; the height is set
        // before the view is attached, so it takes effect at first layout.
        ImageView iconEjer = root.findViewById(R.id.ejer12);
        iconEjer.setImageResource(R.drawable.ic_ejercicios);
        iconEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN );
        iconEjer.getLayoutParams().height = 100;

        // Local copies captured by the info listener, holding the values read at creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        // Opening the details stops the GIF and the countdown; neither onStart nor this listener
        // resumes the countdown, so the user presses play on return.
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

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Holds the "voz" (speech) and "pito" (whistle) switches, each read as true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in whole seconds; it is also the divisor for the progress value on each
        // tick.
        duration = Integer.parseInt(Dia05ActTime.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains toward the opposite end from its default.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Initialised once here; every later spoken cue goes through initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long durationInMillis = duration * 1000;
        ImageView btnPause = root.findViewById(R.id.pausa);
        // Pause only sets the flag; the running countdown sees it on its next tick and cancels,
        // leaving timeRemaining at the last ticked value.
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String originalString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(originalString);
                }
            }
        });
        ImageView btnPriv = root.findViewById(R.id.left);
        // Jumps back to M11 and speaks the previous exercise's name; setting both flags stops the
        // current countdown.
        btnPriv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String originalString = ejercicio0Name;
                    ttsManager.initQueue(originalString);
                }
                loadFragment(new M11());
            }
        });
        ImageView btnNext = root.findViewById(R.id.right);
        // Skips the rest of the pause and goes to M12 at once, speaking the upcoming exercise.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String originalString = ejercicioName;
                    ttsManager.initQueue(originalString);
                }
                loadFragment(new M12());
            }
        });
        ImageView btnPlay = root.findViewById(R.id.continuar);
        // Resumes by creating a new countdown from timeRemaining, because a cancelled one is not
        // restarted. Both flags are cleared first so the new countdown does not cancel itself on
        // its first tick.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String originalString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(originalString);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused == true || isCanceled == true) {
                            this.cancel();
                        } else {
                            // Whole seconds, truncated: 4999 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the pause left, scaled to 100: with duration 30, 15000 /
                            // 300 = 50, and 30000 / 300 = 100 at the start.
                            int progure = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progure);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown's finish, a resumed countdown moves on
                        // without the whistle or the spoken name.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });
        // The first countdown starts as soon as the view is created, before the user touches
        // anything.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused == true || isCanceled == true) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progure = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progure);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name are each on unless the preference is stored as
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String originalString = ejercicioName;
                    ttsManager.initQueue(originalString);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();
        return root;
    }
    /**
     * Declared after onCreateView but assigned inside it, before any listener or countdown reads
     * them.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again; the countdown stays stopped
        // until play is pressed.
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
        // Stops the countdown at its next tick when the fragment loses the foreground, so time
        // does not run while the user is away.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity with the given fragment; used both
     * for manual navigation and when a countdown ends. It dereferences getActivity directly, so
     * the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment){
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
