/*
 * Runs one timed exercise screen. It reads the 13th exercise's name, description, GIF and video
 * from Dia23's static fields, plays the GIF, and counts down Dia23.timeSerie seconds in 100 ms
 * ticks into a TextView and a ProgressBar. Pausing only raises a flag: the running timer cancels
 * itself on its next tick, and the milliseconds left stay in timeRemaining so that resuming can
 * start a fresh timer from there. When a timer finishes, or the right button is pressed, P14
 * replaces this fragment in content_main, and the left button loads P13. Spoken cues and the
 * whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.p.P14;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration; // the duration in seconds
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, onPause and both navigation buttons; any running timer cancels itself
     * on its next tick while this is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons before leaving; continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it stays 0 until the first tick, and continuar
     * restarts counting from it.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicioNext is only spoken, after the pausa string, when moving on to P14.
     */
    String ejercicioNext, ejercicio, desc, gif, video;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from Dia23's statics each time the view is created, so the screen shows whatever
        // Dia23 holds at that moment.
        ejercicio = Dia23.ejercicio13;
        desc = Dia23.desc13;
        gif = Dia23.gif13;
        video = Dia23.video13;
        ejercicioNext = Dia23.ejercicio14;

        TextView vRepeticiones = view.findViewById(R.id.titulo);
        vRepeticiones.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // The info listener captures these final copies and sends them as the extras titulo, desc,
        // gif and video.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView categoryImage = (ImageView) view.findViewById(R.id.ejer13);
        categoryImage.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so this is 100 px on every screen density.
        categoryImage.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses the countdown before the detail screen opens; onResume is not overridden,
                // so it stays paused until continuar is pressed.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", (title));
                i.putExtra("desc", (description));
                i.putExtra("gif",(gifUrl));
                i.putExtra("video",(videoUrl));
                startActivity(i);
            }
        });


        // Must be set before any listener or timer callback runs, because all of them read voz or
        // pito from it; a missing key counts as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, and
        // that aborts view creation.
        duration = Integer.parseInt(Dia23.timeSerie);
        ImageView imageButton = (ImageView) view.findViewById(R.id.continuar);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;
                // Resumes with a new timer that starts from timeRemaining rather than from the
                // full duration.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // calculate the progress
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else{
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                if (sharedPref.getBoolean("voz", true)) {
                    String palabra = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, but clicks arrive only
                    // after the view is returned, so it is set by then.
                    ttsManager.initQueue(palabra);
                }
            }
        });
        ImageView imageButton2 = (ImageView) view.findViewById(R.id.pausa);
        imageButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String palabra = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(palabra);
                }
                // Only the flag changes here; the timer stops at its next onTick, which leaves
                // timeRemaining at the last shown value.
                isPaused = true;
            }
        });

        ImageView easy = (ImageView) view.findViewById(R.id.left);
        easy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised before leaving, so the old timer cancels itself on its
                // next tick instead of counting on after the fragment is replaced.
                isCanceled = true;
                 if (sharedPref.getBoolean("voz", true)) {
                     // The spoken text is the pausa string followed directly by this exercise's
                     // name, with no separator added.
                     String palabra = getResources().getString(R.string.pausa) + ejercicio;
                     ttsManager.initQueue(palabra);
                 }
                Fragment N = new P13();
                loadFragment(N);

            }
        });

        ImageView normal = (ImageView) view.findViewById(R.id.right);
        normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                     String palabra = getResources().getString(R.string.pausa) + ejercicioNext;
                     ttsManager.initQueue(palabra);
                }
                Fragment N = new P14();
                loadFragment(N);
            }
        });


        // progressBar and textView have to be found before the timer below starts, because its
        // onTick writes to both.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar is drawn mirrored, so it shrinks from the opposite end as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // convert the duration to milliseconds
        long durationMillis = duration * 1000;
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // calculate the progress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A paused or cancelled timer is never restarted; continuar creates a new one
                    // instead.
                    this.cancel();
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

        // gifImageView is assigned in onCreateView, which runs before onStart, so it is set here.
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
        // Leaving the screen pauses the countdown as well as the GIF, and coming back does not
        // clear the flag.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick may leave progress above 0, so the bar is emptied explicitly.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String palabra = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(palabra);
        }
        Fragment N = new P14();
        // Same target as the right button, so both finishing and skipping lead to P14.
        loadFragment(N);


    }

    /**
     * Puts fragment into the hosting activity's content_main in place of the current one, without
     * adding to the back stack; the fragment must be attached, since getActivity() returns null
     * otherwise.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }

}
