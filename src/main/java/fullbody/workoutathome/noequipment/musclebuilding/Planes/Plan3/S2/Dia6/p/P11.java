/*
 * Shows the countdown rest screen before one exercise of a day's sequence. It reads the exercise's
 * name, description, GIF and video from static fields of Dia06ActTime, plays the GIF, and counts
 * down the configured pause with a progress bar and a seconds label. The click handlers, lifecycle
 * callbacks and timers coordinate only through the shared flags isPaused and isCanceled, because
 * no timer object is stored: a raised flag makes the running countdown cancel itself on its next
 * tick. Continue launches a new timer from timeRemaining, and the end of a countdown or an arrow
 * press swaps in another fragment through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P11 extends Fragment {

    String ejercicioName;
    /**
     * Holds Dia06ActTime.ejercicio10, the name announced when the left arrow is pressed.
     */
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;

    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, both arrows and onPause; each tick of a running timer checks it and
     * cancels that timer, so it is cleared before continue starts a new one.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the two arrow buttons, which leave this screen; a running timer also cancels
     * itself on seeing it.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every live tick so continue can restart from the time left; before any tick it is
     * still 0.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read a single time here; later changes to the Dia06ActTime fields are not seen by this
        // screen.
        ejercicio0Name = Dia06ActTime.ejercicio10;
        ejercicioName = Dia06ActTime.ejercicio11;
        ejercicioDesc = Dia06ActTime.desc11;
        ejercicioGif = Dia06ActTime.gif11;
        ejercicioVideo = Dia06ActTime.video11;

        TextView tituloEjer = view.findViewById(R.id.titulo);
        tituloEjer.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the indicator with id ejer11 by setting the exercise icon, a dark red SRC_IN
        // tint and a height of 100 pixels.
        ImageView ejer01 = view.findViewById(R.id.ejer11);
        ejer01.setImageResource(R.drawable.ic_ejercicios);
        ejer01.setColorFilter(ContextCompat.getColor(
                getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer01.getLayoutParams().height = 100;

        // The info listener below captures these local copies.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v  = ejercicioVideo;
        LinearLayout ejeninfo = view.findViewById(R.id.info);
        ejeninfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The pause is raised first so the countdown cannot finish behind the detail
                // screen; the extras go under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in seconds. A non-numeric timePause makes parseInt throw
        // NumberFormatException, and the tick formula divides by this value, so zero is not
        // allowed.
        duration = Integer.parseInt(Dia06ActTime.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar empties towards the opposite end from its default.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds in int arithmetic before widening: 45 becomes 45000.
        long endTime = duration * 1000;

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Announcements play unless "voz" is stored as false.
                if(sharedPref.getBoolean("voz", true)) {
                    String mText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mText);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags stops the running countdown before M10 replaces this fragment
                // and the previous exercise name is spoken.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String mText = ejercicio0Name;
                    ttsManager.initQueue(mText);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the left arrow, but it speaks this exercise's own name and moves forward
                // to M11.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String mText = ejercicioName;
                    ttsManager.initQueue(mText);
                }
                loadFragment(new M11());
            }
        });

        ImageView seguir = view.findViewById(R.id.continuar);
        seguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String mText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mText);
                }
                gifImageView.startAnimation();
                // Both flags are cleared first, or the new timer's first tick would cancel it
                // immediately.
                isPaused = false;
                isCanceled = false;
                // Continues from the last recorded value: with 8900 ms left, the label shows 8 on
                // the first tick.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining time as a share of the full pause out of 100: with
                            // duration 20 and 5000 ms left, 5000 / 200 gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Unlike the first countdown, a resumed one ends by loading M11 with no
                        // whistle and no spoken name.
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // The initial countdown starts as soon as the view is created and ticks every 100 ms.
        new CountDownTimer(endTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle is skipped only when "pito" is stored as false.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String mText = ejercicioName;
                    ttsManager.initQueue(mText);
                }
                // Empties the bar, since the final tick may have left a small value on it.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only; a countdown halted by onPause does not restart until continue is
        // pressed.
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
        // The running countdown sees this flag on its next tick and cancels itself, so it stops
        // while the screen is hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in the host activity's content_main container; this needs the
        // fragment to be attached, since getActivity() returns null afterwards.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().
                beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
