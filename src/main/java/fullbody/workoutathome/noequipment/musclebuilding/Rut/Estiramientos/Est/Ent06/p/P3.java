/*
 * Runs the rest countdown before the third exercise of the WEnt06 routine: it shows exercise 03's
 * name and GIF, counts WEnt06.timePause seconds down on a rotated progress bar, then whistles,
 * speaks the name and replaces itself with M3. Buttons, onPause and both timers share the isPaused
 * and isCanceled flags; any timer that sees either flag on a tick cancels itself. The pause button
 * stops the countdown, and continue starts a new timer from timeRemaining, the value saved by the
 * last active tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.WEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.w.M3;

public class P3 extends Fragment {
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds from WEnt06.timePause; it sets the starting time and scales the
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Read on each 100 ms tick, so a running timer stops within one tick of this being set.
     */
    private boolean isPaused = false;
    /**
     * Set by the back and next buttons so that an old timer cannot keep updating the view after
     * the fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen while running; this is the only state continue uses to
     * resume.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause , container, false);
        // The previous exercise's name, 02, is kept only for the back button's announcement; the
        // other fields describe exercise 03.
        ejercicio0Name = WEnt06.ejercicio02;
        ejercicioName = WEnt06.ejercicio03;
        ejercicioDesc = WEnt06.desc03;
        ejercicioGif = WEnt06.gif03;
        ejercicioVideo = WEnt06.video03;

        TextView nombreEj = (TextView) v.findViewById(R.id.titulo);
        nombreEj.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        /*numero*/
        ImageView ejercicio = (ImageView) v.findViewById(R.id.ejer3);
        // Highlights the third marker, ejer3, in the exercise row.
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        // A pixel value, so the marker's real size depends on screen density.
        params.height = 100;

        /*INFO*/
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening details pauses the timer; coming back restarts only the animation, and
                // continue is needed to resume counting.
                isPaused = true;

                // Passes the name, description, GIF and video under the keys DetailActCls expects.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        TextView textPause = (TextView) v.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The preference string must hold an integer, otherwise parseInt throws.
        duration = Integer.parseInt(WEnt06.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // The flip reverses the fill direction so the falling progress reads as a bar emptying.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int before widening; 20 s becomes 20000 ms.
        final long time = duration * 1000;

        ImageView btnPausa = (ImageView) v.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // No cancel call here: the flag makes the timer cancel itself on its next tick,
                // and timeRemaining holds the point to resume from.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        //ANTERIOR
        ImageView btnAnt = (ImageView) v.findViewById(R.id.left);
        btnAnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags before the transaction makes the running timer cancel on its
                // next tick.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                        /*Voz*/
                    String speech = ejercicio0Name;
                    ttsManager.initQueue(speech);
                }

                // Back returns to M2, the previous exercise, after announcing its name.
                Fragment frag = new M2();
                loadFragment(frag);
            }
        });

        //SIGUIENTE
        ImageView btnSig = (ImageView) v.findViewById(R.id.right);
        btnSig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                        /*Voz*/
                    String speech = ejercicioName;
                    ttsManager.initQueue(speech);
                }

                // Next skips the rest of the pause and opens M3 at once.
                Fragment frag = new M3();
                loadFragment(frag);
            }
        });

        //CONTINUAR
        ImageView btnCont = (ImageView) v.findViewById(R.id.continuar);
        btnCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_pause);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer starts from the saved remainder, not from the full duration.
                long time = timeRemaining;

                // This resumed timer ends by opening M3 without the whistle or the spoken
                // announcement that the first timer gives.
                new CountDownTimer(time, 100) { // adjust the milli seconds here
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Turns the time left into a value from 100 down to 0; with duration
                            // 20, 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished/(duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A timer that sees a flag cancels itself here, and its last saved
                            // remainder is left untouched.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        Fragment frag = new M3();
                        loadFragment(frag);
                    }
                }.start();
            }
        });


        // Initial countdown, started straight away, covering the full pause in 100 ms steps.
        new CountDownTimer(time, 100) { // adjust the milli seconds here
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished/(duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle and the voice use separate preferences, and both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    /*Sonido:*/
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    /*Voz*/
                    String speech = ejercicioName;
                    ttsManager.initQueue(speech);
                }

                /*Fin ejercicios:*/
                progressBar.setProgress(0);
                // Moves on to exercise 03's fragment, M3, once the countdown reaches zero.
                Fragment frag = new M3();
                loadFragment(frag);
            }
        }.start();

        return v;
    }

    @Override public void onStart () {
        super.onStart();
        // Only the GIF restarts here; the countdown stays paused until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override public void onStop () {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The flag stops the timer on its next tick while the fragment is in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment)
    {
        // getActivity() must be non-null, so this only works while the fragment is attached; the
        // transaction swaps the fragment in content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
