/*
 * Runs the rest countdown shown before the fourth exercise of this day. It reads that exercise's
 * name, description, GIF and video from static fields of Dia22, shows the title and animation, and
 * counts down a pause whose length comes from Dia22.timePause. A countdown starts in onCreateView.
 * The pause, info and arrow buttons and onPause stop it by setting isPaused or isCanceled, which
 * each tick checks before cancelling itself. Continue starts a fresh countdown from timeRemaining,
 * and every exit path goes through loadFragment, which swaps this fragment out of
 * R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.w.M4;

public class P4 extends Fragment {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by the pause, info and arrow buttons and by onPause; each live countdown reads it every
     * tick and cancels itself when true, so a pause takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    private int duration;
    /**
     * Set only by the arrow buttons before leaving and cleared by continue; like isPaused, it
     * makes a running countdown cancel itself.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that did not cancel; continue resumes from this value,
     * which stays 0 until the first such tick.
     */
    private long timeRemaining=0L;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Name of the previous exercise (ejercicio03), spoken when the left arrow goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia22.ejercicio03;
        ejercicioName = Dia22.ejercicio04;
        ejercicioDesc = Dia22.desc04;
        ejercicioGif = Dia22.gif04;
        ejercicioVideo = Dia22.video04;

        TextView titulo =  root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView =  root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView =  root.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and fills it with the dark red color; the height is
        // then forced to 100 pixels through its layout params.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN );
        imageView.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout txtView_Ejercicio = root.findViewById(R.id.info);
        txtView_Ejercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and nothing resumes it on return
                // except the continue button.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in whole seconds; parseInt throws NumberFormatException if Dia22.timePause
        // is not a plain integer string.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long millisInFuture = duration * 1000 ;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts play unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    final String Stringpause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(Stringpause);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the countdown still
                // running cancels on its next tick instead of reaching onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String StringEjercicio = ejercicio0Name;
                    ttsManager.initQueue(StringEjercicio);
                }
                // After announcing the previous exercise, this screen is replaced with a new M3.
                loadFragment(new M3());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // The right arrow skips the rest and announces the exercise that follows.
                if (sharedPref.getBoolean("voz", true)) {
                    final String StringEjercicio = ejercicioName;
                    ttsManager.initQueue(StringEjercicio);
                }
                loadFragment(new M4());
            }
        });

        ImageView cont = root.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    final String StringContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(StringContinuar);
                }

                // Both flags are cleared so the new countdown's ticks are not cancelled at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                    // Resumes from the last recorded remaining time, not the full duration.
                    long millisInRemain = timeRemaining ;

                    new CountDownTimer(millisInRemain, 100) {

                        public void onTick(long millisUntilFinished) {
                            if (isPaused || isCanceled) {
                                cancel();
                            } else {
                                textView.setText("" + millisUntilFinished / 1000);
                                // Integer division scales the remaining time to the bar: with
                                // duration 30, 15000 ms left gives 15000 / 300 = 50, and the full
                                // 30000 gives 100.
                                progressBar.setProgress((int) ((millisUntilFinished ) / (duration *10)));
                                timeRemaining = millisUntilFinished;
                            }
                        }

                        public void onFinish() {
                            // Unlike the first countdown's onFinish, this one loads M4 without the
                            // whistle, the voice prompt or resetting the bar.
                            loadFragment(new M4());
                        }
                    }.start();

            }
        });

        // The pause countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {


                if (isPaused || isCanceled) {
                   cancel();
                } else {

                // Shows whole seconds left, truncated: 14950 ms displays "14".
                textView.setText("" + millisUntilFinished / 1000);
                progressBar.setProgress((int) ((millisUntilFinished ) / (duration *10 )));
                timeRemaining = millisUntilFinished;
                    }
            }

            public void onFinish() {
                    // The whistle plays unless the "pito" preference is false.
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }
                    if (sharedPref.getBoolean("voz", true)) {
                        final String StringEjercicio = ejercicioName;
                        ttsManager.initQueue(StringEjercicio);
                    }
                    // Set to zero because the last tick can leave a nonzero value on the bar.
                    progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the screen becomes visible again; isPaused is left unchanged, so a
        // paused countdown stays stopped.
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
        // Leaving the screen pauses the countdown, and only the continue button restarts it.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main in the host activity with the given fragment. The
     * transaction is committed without being added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
