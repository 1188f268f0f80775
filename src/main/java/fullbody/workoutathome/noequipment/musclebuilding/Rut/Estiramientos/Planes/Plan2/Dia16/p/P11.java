/*
 * Runs the rest countdown that comes before exercise 11 of the Dia16 routine. It takes the
 * exercise's name, description, GIF, video and the shared pause length from static Dia16 fields.
 * onCreateView wires up the screen and starts a countdown whose ticks refresh the timer text, the
 * progress bar and timeRemaining. The controls and onPause stop that countdown only through the
 * isPaused and isCanceled flags, and continue starts a new countdown from timeRemaining.
 * Finishing, going back or skipping calls loadFragment, which replaces content_main with M10 or
 * M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.w.M11;

public class P11 extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Every countdown polls these flags and cancels itself at its next tick once either is true;
     * only the continue control resets both to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left as of the latest live tick, which is the starting point when
     * continue resumes. It stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicio0Name;
    String ejercicioVideo;

    public P11() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is exercise 10, announced when stepping back; the other fields describe
        // exercise 11, the one this pause precedes.
        ejercicio0Name = Dia16.ejercicio10;
        ejercicioName = Dia16.ejercicio11;
        ejercicioDesc = Dia16.desc11;
        ejercicioGif = Dia16.gif11;
        ejercicioVideo = Dia16.video11;


        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide fills the view asynchronously from the GIF source, while the lifecycle methods
        // below start and stop the animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView icon = rootView.findViewById(R.id.ejer11);
        icon.setImageResource(R.drawable.ic_ejercicios);
        // Marks the ejer11 icon with a dark red tint and a 100 pixel height. Writing the params
        // field is enough because no layout pass has happened yet.
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        // These are final locals so the anonymous listener can capture them.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the details stops the GIF and sets isPaused, so the countdown cancels
                // itself and must be resumed with continue.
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

        TextView textViewPausa = rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must hold a whole number of seconds, or parseInt throws NumberFormatException.
        // A zero value would also make the tick progress divisor zero.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree rotation flips the bar, so the shrinking progress empties from the opposite
        // side.
        progressBar.setRotation(180f);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Pause length in milliseconds: for example, "30" seconds becomes 30000.
        final long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing does not stop the timer directly; the next tick sees the flag, cancels,
                // and leaves timeRemaining at its last value.
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is enabled unless the "voz" preference is false, and this check guards
                // every spoken prompt here.
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags stops this fragment's countdown at its next tick, so its
                // finish does not load M11 on top of the screen navigated to here.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String string = ejercicio0Name;
                    ttsManager.initQueue(string);
                }

                // Stepping back loads M10 and speaks exercise 10's name.
                loadFragment(new M10());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String string = ejercicioName;
                    ttsManager.initQueue(string);
                }

                // Skipping goes directly to M11, the same target as the countdown's end, and
                // speaks the upcoming exercise name.
                loadFragment(new M11());

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The countdown restarts from the remaining time saved at the last live tick, not
                // from the full duration.
                long millisInFuture = timeRemaining;

                // A replacement countdown uses the same flags and progress formula as the first
                // one. When it ends it only loads M11, with no whistle or spoken name.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        int progress;

                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // This is the percentage of the pause still left: with duration 30,
                            // 12000 ms remaining gives 12000 / 300 = 40.
                            progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {

                        loadFragment(new M11());
                    }
                }.start();

            }
        });


        // The first countdown starts immediately in onCreateView over the full pause, with 100
        // passed as the interval.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {

                int progress;

                // The controls have no handle on this timer, so it checks the shared flags itself
                // on every tick.
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {

                // The whistle sounds unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String string = ejercicioName;
                    ttsManager.initQueue(string);
                }

                // Clears the bar, since the last tick can leave a small nonzero value before the
                // switch to M11.
                progressBar.setProgress(0);

                loadFragment(new M11());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF each time the fragment becomes visible; the countdown stays stopped
        // until continue is pressed.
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
        // Leaving the screen sets isPaused, so the countdown cancels at its next tick and only
        // continue restarts it.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main. This relies on getActivity() being non-null, so
     * the fragment must still be attached when a callback calls it.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);

        fragmentTransaction.commit(); // save the changes
    }
}
