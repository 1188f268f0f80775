/*
 * Presents the seventh exercise of the warm-up as a timed screen. It takes its name, text,
 * animation and video from WaEnt07, counts down WaEnt07.timeSerie seconds, and then continues to
 * P8. The countdowns communicate through the shared isPaused, isCanceled and timeRemaining fields.
 * Each timer cancels itself on a tick that finds a flag set, and the continue button resumes by
 * launching a new timer from the stored remainder. Arrow taps and the finished countdown move to
 * the next fragment through loadFragment, with speech and a whistle gated by the "voz" and "pito"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.WaEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.p.P8;

public class M7 extends Fragment {

    /**
     * Assigned from WaEnt07 in onCreateView; ejercicioNext is the name spoken when heading to P8.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Length of the exercise in seconds from WaEnt07.timeSerie; it gives both the start time in
     * milliseconds and the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, the info panel, the arrows and onPause. The running timer checks it each tick
     * and cancels itself, so stopping happens at the next tick.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set it and only continue clears it; for onTick it behaves the same as
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every active tick so that continue can resume from the last value; it remains 0
     * if no tick has run yet.
     */
    private long timeRemaining = 0;



    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt07.ejercicio07;
        desc = WaEnt07.desc07;
        gif = WaEnt07.gif07;
        video = WaEnt07.video07;
        ejercicioNext = WaEnt07.ejercicio08;

        TextView tittle = view.findViewById(R.id.titulo);
        tittle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies that the anonymous info listener captures for the DetailActCls extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        //Get image view
        ImageView imageView = view.findViewById(R.id.ejer7);
        //Set image resource
        imageView.setImageResource(R.drawable.ic_tool_8);
        //Set size
        imageView.getLayoutParams().height = 100;

        //Detail ejercicio
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is paused while the details are shown, and it resumes only through
                // continue, since onStart restarts just the animation.
                gifImageView.stopAnimation();

                //Pause timer
                isPaused = true;

                //To activity between fragment and Activity class
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Both voice and whistle flags are fetched on each use, so a changed setting takes effect
        // at once; they default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException here if timeSerie holds anything but a plain
        // integer.
        duration = Integer.parseInt(WaEnt07.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Continuing starts a fresh timer from timeRemaining. If it stopped at 21700 ms,
                // the new one starts there, and the bar keeps its scale because the divisor is
                // still based on the full duration.
                isCanceled = false;

                // Cuenta hacia atrás
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For duration 45 the divisor is 450, so 45000 ms gives 100, 22500
                            // gives 50 and 449 gives 0. The label truncates, so 22999 ms shows 22.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // Método llamado cuando se detiene el temporizador
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                //Pause timer
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags set, the active timer cancels itself on its next tick before P7
                // takes this fragment's place.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio = M7.this.ejercicio;
                    // The cue is the pausa string immediately followed by the current exercise's
                    // name.
                    ttsManager.initQueue(pausa + ejercicio);
                }

                // The left arrow leads back to P7; the right arrow and the end of the countdown
                // lead to P8.
                loadFragment(new P7());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioNext = M7.this.ejercicioNext;
                    ttsManager.initQueue(pausa + ejercicioNext);
                }

                loadFragment(new P8());
            }
        });

        // These views must exist before the first timer starts below, because each tick writes to
        // them; the 180-degree rotation mirrors the bar.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Built after the listeners are attached, which is enough because they access the
        // ttsManager field only on click.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Timer adepting duration
        long ciclo = duration * 1000;

        // Cuenta hacia atrás
        new CountDownTimer(ciclo, 100) {

            // This initial timer runs from duration * 1000 ms as soon as the view is created; a
            // timeSerie of "45" gives 45000 ms.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    // Método llamado cuando se detiene el temporizador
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
     * Only the animation restarts here; a countdown paused in onPause waits for continue.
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
     * Leaving the screen for any reason, opening the details included, pauses the countdown
     * through the isPaused flag.
     */
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();

        //Pause timer
        isPaused = true;
    }

    /**
     * End of the exercise: it clears the bar, whistles if "pito" is on, speaks the next exercise
     * if "voz" is on, then loads P8 exactly like the right arrow.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercicioNext = M7.this.ejercicioNext;
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        loadFragment(new P8());
    }

    /**
     * Puts the given fragment into R.id.content_main and commits. getActivity() must be non-null,
     * so this is only valid while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
