/*
 * Shows a timed rest screen before the exercise stored in CoolEnt06's "02" fields, then moves on
 * to fragment M2. On view creation it reads the exercise data and the rest length from static
 * fields of CoolEnt06. It then starts a 100 ms countdown that updates a seconds label and a
 * progress bar, and loads M2 when the count reaches zero. The click listeners and lifecycle
 * callbacks share the isPaused, isCanceled and timeRemaining fields: setting either flag makes a
 * running timer cancel itself on its next tick, and the continue button starts a new timer from
 * timeRemaining. The arrow buttons jump to M1 or M2, speaking an exercise name when the "voz"
 * preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.CoolEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.fragments.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.w.M2;

public class P2 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name comes from CoolEnt06.ejercicio01 and is only spoken by the left arrow; the
     * other four fields describe the exercise shown here and are passed to DetailActCls.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Both flags are checked on every tick, so setting either one stops the running countdown
     * within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished seen while running; it stays 0 until the first tick, and
     * the continue button resumes from it.
     */
    private long timeRemaining = 0L;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Values are copied once per view creation, so later changes to CoolEnt06 are not seen
        // until the view is rebuilt.
        ejercicio0Name = CoolEnt06.ejercicio01;
        ejercicioName = CoolEnt06.ejercicio02;
        ejercicioDesc = CoolEnt06.desc02;
        ejercicioGif = CoolEnt06.gif02;
        ejercicioVideo = CoolEnt06.video02;

        TextView titulo = (TextView) vista.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = (ImageView) vista.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so the icon's size varies with screen density.
        ejer.getLayoutParams().height = 100;

        // These locals are fixed at view creation and captured by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout)vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen sets isPaused, so the countdown cancels itself; only
                // the continue button restarts it.
                isPaused = true;
                Intent nextScreen = new Intent(getContext(), DetailActCls.class);
                nextScreen.putExtra("titulo", titu);
                nextScreen.putExtra("desc", des);
                nextScreen.putExtra("gif", g);
                nextScreen.putExtra("video", v);
                startActivity(nextScreen);
            }
        });

        TextView puesta = (TextView) vista.findViewById(R.id.textPausa);
        puesta.setText(R.string.preparate);
        // The "voz" and "pito" keys default to true, so sound stays on unless the user turned it
        // off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is parsed as whole seconds; a non-numeric string throws here, and it must not
        // be 0 because it divides the progress value on every tick.
        duration = Integer.parseInt(CoolEnt06.timePause);
        progressBar = (ProgressBar) vista.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips it, so it drains in the mirrored direction.
        progressBar.setRotation(180);
        textView = (TextView) vista.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "15" gives 15000 ms.
        long durationMillis = duration*1000;

        ImageView pausa = (ImageView) vista.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing stops the timer but keeps timeRemaining, so continue resumes from the
                // same point.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String SN_PAUSE= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(SN_PAUSE);
                }
            }
        });

        ImageView left = (ImageView) vista.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the countdown cancels rather than running on and calling
                // loadFragment after this screen has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String ejerciceN= ejercicio0Name;
                    ttsManager.initQueue(ejerciceN);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = (ImageView) vista.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String ejerciceN= ejercicioName;
                    ttsManager.initQueue(ejerciceN);
                }
                // The right arrow goes to the same M2 the countdown would reach, skipping the rest
                // of the wait.
                loadFragment(new M2());
            }
        });

        ImageView continuar = (ImageView) vista.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String SN_WEITER= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(SN_WEITER);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Each press starts a new timer from the saved time; the timer that was paused has
                // already cancelled itself.
                long durationTimer = timeRemaining;
                new CountDownTimer(durationTimer, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el TextView o cualquier otro objeto con el progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the remaining time into a percentage of the full rest: with
                            // duration 10, 5000 ms left gives 5000 / 100 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer only switches to M2 when it ends, with no whistle or
                        // spoken name, unlike the first timer.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, ticking every 100 ms over the
        // full rest length.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView o cualquier otro objeto con el progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // After this the timer does no more work; resuming always happens through a
                    // new timer.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // When the first countdown ends, it whistles if "pito" is on and speaks the coming
                // exercise if "voz" is on, then clears the bar.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext()); }
                if (sharedPref.getBoolean("voz", true)){
                    String ejerciceN= ejercicioName;
                    ttsManager.initQueue(ejerciceN);
                }
                // The last tick can leave the bar above zero, so it is emptied explicitly.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();
        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown halted by onPause stays halted until continue is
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
        // Leaving the foreground, for example when DetailActCls opens, sets isPaused so the
        // countdown halts.
        isPaused = true;
    }

    /**
     * Swaps the host activity's content_main container to the given fragment without adding to the
     * back stack; it relies on the fragment still being attached, since it calls getActivity().
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }
}
