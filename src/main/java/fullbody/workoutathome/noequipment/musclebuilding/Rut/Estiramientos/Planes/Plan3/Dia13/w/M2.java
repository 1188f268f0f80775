/*
 * Runs the timed screen for the second exercise of the Dia13 plan. It reads that exercise's name,
 * description, gif and video, the next exercise's name and the shared series length from static
 * fields of Dia13, then counts down that many seconds. A CountDownTimer ticking every 100 ms
 * updates the seconds label and the progress bar and stores the remaining milliseconds in
 * timeRemaining. The pause and info controls, the arrows and onPause never stop the timer
 * directly: they set isPaused or isCanceled, and the next tick checks those flags and cancels.
 * Continue starts a fresh timer from timeRemaining. At the end, onCountdownFinish whistles and
 * speaks and moves to a new P3 through loadFragment, as the right arrow does; the left arrow goes
 * to P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.p.P3;

public class M2 extends Fragment {

    /**
     * Filled from Dia13's static fields in onCreateView rather than from fragment arguments, so a
     * recreated instance shows whatever those fields hold at that moment.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;

    /**
     * Name of the following exercise, spoken by the right arrow and by onCountdownFinish.
     */
    String ejercicioNext;

    private ProgressBar progressBar;
    /**
     * Series length in whole seconds. It sets both the first timer's length and the 100 percent
     * scale of the progress bar.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Set by the pause button, the info panel, both arrows and onPause. A running timer reads it
     * on its next tick and cancels itself, so stopping can lag by up to one 100 ms interval.
     */
    private boolean isPaused;

    /**
     * Set together with isPaused by both arrows, and cleared together with it by continue.
     */
    private boolean isCanceled;
    /**
     * Milliseconds left as of the last unpaused tick, which continue restarts from. It stays 0
     * until such a tick runs.
     */
    private long timeRemaining;

    /**
     * Fragment needs a public no-argument constructor so the system can recreate it. The flags
     * start cleared so the first timer is free to run.
     */
    public M2() {
        isPaused = false; // Initialize isPaused as false by default
        isCanceled = false;
        timeRemaining = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Takes the second exercise's data, plus the third exercise's name for the forward
        // announcements.
        ejercicio = Dia13.ejercicio02;
        desc = Dia13.desc02;
        gif = Dia13.gif02;
        video = Dia13.video02;
        ejercicioNext = Dia13.ejercicio03;
        TextView ejercicioNombre = rootView.findViewById(R.id.titulo);
        ejercicioNombre.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif into gifImageView. onStart, the buttons and the lifecycle callbacks
        // then start and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies for the info listener, which captures them after the fields above are filled.
        String ejer = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer2 = rootView.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParamsE =ejer2.getLayoutParams();
        // The view is freshly inflated and not laid out yet, so editing its existing LayoutParams
        // to 100 pixels takes effect without calling setLayoutParams.
        layoutParamsE.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opening the detail screen sets isPaused, and onPause sets it again when
                        // that activity covers this one. The count stays stopped until continue is
                        // pressed.
                        gifImageView.stopAnimation();
                        isPaused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", ejer);
                        intent.putExtra("desc", des);
                        intent.putExtra("gif", g);
                        intent.putExtra("video", v);
                        startActivity(intent);
                    }
                });

        // Default preferences hold the "voz" and "pito" switches. Both read as true when unset, so
        // speech and whistle are on unless turned off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException when timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(Dia13.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Continue builds a new timer rather than resuming the old one, which has
                        // already cancelled itself. Example: paused with 12 340 ms left, a fresh
                        // 12 340 ms countdown starts.
                        gifImageView.startAnimation();
                        // Resume or restart the countdown
                        isPaused = false;
                        isCanceled = false;

                        long millisInFuture = timeRemaining;
                        long countDownInterval = 100;

                        new CountDownTimer(millisInFuture, countDownInterval) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (isPaused) {
                                    // If paused, stop the countdown
                                    cancel(); // stops the countdown
                                } else if (isCanceled) {
                                    cancel(); // stops the countdown

                                } else {
                                    // If not paused, update the TextView, ProgressBar, and remaining time
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Long division of the remaining ms by duration*10 gives the
                                    // percent of the full series left. Example: duration 30 with 9
                                    // 000 ms left gives 9000 / 300 = 30.
                                    int percent = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(percent);
                                    timeRemaining = millisUntilFinished;
                                }
                            }

                            @Override
                            public void onFinish() {
                                // Handle the countdown finish event here
                                onCountdownFinish();
                            }
                        }.start();


                        String frase;

                        // Por voz informas que continúas el ejercicio
                        if (sharedPref.getBoolean("voz", true)) {
                            frase = getResources().getString(R.string.sn_weiter);
                            // ttsManager exists by now, since it is created in onCreateView before
                            // any click can be delivered.
                            ttsManager.initQueue(frase);
                        }
                    }
                });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.stopAnimation();
                        String frase;
                        if (sharedPref.getBoolean("voz", true)) {
                            frase = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(frase);
                        }
                        // The timer itself stops only on its next tick, so timeRemaining keeps the
                        // value continue will restart from.
                        isPaused = true;
                    }
                });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isPaused = true;
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz", true)) {
                            String frase1 = getResources().getString(R.string.pausa);
                            String frase2 = ejercicio;
                            ttsManager.initQueue(frase1+frase2);
                        }
                        // The pausa string plus the current exercise's name is queued for speech
                        // before this fragment is replaced by a new P2.
                        loadFragment(new P2());
                    }
                });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isPaused = true;
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz", true)) {
                            String frase1 = getResources().getString(R.string.pausa);
                            String frase2 = ejercicioNext;
                            ttsManager.initQueue(frase1+frase2);
                        }
                        // Both flags are set first, so this screen's timer cancels itself instead
                        // of ticking into views that are being replaced.
                        loadFragment(new P3());
                    }
                });

        progressBar =  rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the filled part is drawn from the opposite end as the percentage
        // falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Created after the listeners are attached, which works because clicks arrive only after
        // onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Cuenta pulso
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        // The first countdown starts as soon as the view is built, not in onStart. Its tick logic
        // matches the continue timer.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused) {
                    // If paused, stop the countdown
                    cancel(); // stops the countdown
                } else if (isCanceled) {
                    cancel(); // stops the countdown
                } else {
                    // If not paused, update the TextView, ProgressBar, and remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percent = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percent);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Handle the countdown finish event here
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif each time the fragment becomes visible. The countdown is resumed
        // by continue, not here.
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
        // Leaving the foreground halts the countdown through the same flag as the pause button.
        isPaused = true;
    }

    /**
     * Runs when either timer reaches its end.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // The spoken text is the pausa string followed directly by the next exercise's name.
        if (sharedPref.getBoolean("voz", true)) {
            String frase = getResources().getString(R.string.pausa);
            ttsManager.initQueue(frase+ejercicioNext);
        }
        loadFragment(new P3());
    }


    /**
     * Swaps whatever fills R.id.content_main in the host activity. This goes through
     * getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement rather than applying it immediately.
        transaction.commit();
    }




}
