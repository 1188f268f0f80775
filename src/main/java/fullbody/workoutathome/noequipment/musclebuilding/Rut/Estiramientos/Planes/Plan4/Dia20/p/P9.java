/*
 * Counts down before entry 09 of the Dia20 plan, then replaces itself with a new M9 in the
 * activity's content_main container. onCreateView takes the entry's name, description, gif and
 * video from static Dia20 fields, sets up the buttons and starts a helper CountDownTimer of
 * Dia20.timePause seconds at 100 ms ticks. isPaused, isCanceled and timeRemaining link the timers
 * and the handlers: any handler that pauses or navigates sets a flag that the next tick obeys by
 * cancelling, and continue builds a new timer from the saved remainder. The "voz" and "pito"
 * preferences, on by default, gate speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.exercise.M9;

public class P9 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds for the countdown. The progress divisor is duration * 10.
     */
    private int duration;
    /**
     * Raised by pause, info, left, right and onPause, and lowered only by continue. Every tick
     * checks it first.
     */
    private boolean isPaused = false;
    /**
     * Raised only when left or right navigates away, so that whichever timer is running cancels at
     * its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds written by a tick. It is 0 before the first tick and is the
     * starting length of every timer continue creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The left button speaks ejercicio08, the previous entry's name. The title, detail extras
        // and gif all come from the 09 fields.
        ejercicio0Name = Dia20.ejercicio08;
        ejercicioName = Dia20.ejercicio09;
        ejercicioDesc = Dia20.desc09;
        ejercicioGif  = Dia20.gif09;
        ejercicioVideo  = Dia20.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ninth indicator: the icon is tinted with color_rojo_dark through SRC_IN,
        // and its height is set to 100 raw pixels.
        ImageView ejerImage = view.findViewById(R.id.ejer9);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark)
        , PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // These locals are what the info click passes to DetailActCls as extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout cardView = view.findViewById(R.id.info);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen covers this one, so the gif stops and the countdown is flagged
                // to halt at its next tick.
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

        TextView textP = view.findViewById(R.id.textPausa);
        textP.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException before any timer
        // starts.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so the falling progress value empties it from
        // the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        /******TEMPO*****/
        long finalTime = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // No timer is cancelled directly. The running one sees the flag on its next tick
                // and stops, keeping the last saved timeRemaining.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags before the replacement lets the old timer cancel at its next
                // tick.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Speaks the previous entry's name, then shows a new M8.
                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skipping forward announces this entry and shows M9, with no whistle.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Continue clears both flags and restarts the gif whether or not "voz" allowed the
                // prompt above.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Copies the saved remainder, so a pause at 4200 ms left resumes with a 4200 ms
                // timer.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime,100) { //milisegundos
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Pause or cancel the timer
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000)); // Convert milliseconds to seconds
                        // With duration 30, 15000 ms left gives 15000 / 300 = 50, while the label
                        // reads 15.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Save time remaining
                    }

                    @Override
                    public void onFinish() {
                        // Reaching zero after a resume switches to M9 silently: there is no
                        // whistle, no spoken name and no reset of the bar.
                        loadFragment(new M9());
                    }

                }.start();
            }
        });

        // Starts immediately with finalTime = duration * 1000 ms, so a 30-second pause gives 30000
        // ms in ticks of 100 ms.
        new CountDownTimer(finalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Because the flag check comes first, the detecting tick draws nothing and does
                // not overwrite timeRemaining.
                if (isPaused || isCanceled) {
                    // Pause or cancel the timer
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000)); // Convert milliseconds to seconds
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // Save time remaining
            }

            @Override
            public void onFinish() {
                // The full countdown ends with an optional whistle, the entry's name spoken when
                // "voz" is on, an emptied bar and then M9.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here. If onPause ran, the countdown waits for continue.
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
        // Pausing the fragment stops the countdown through the shared flag rather than by
        // cancelling the timer.
        isPaused = true;
    }

    /******CARGA FRAGMENT******/
    public void loadFragment(Fragment fragment){
        // Replaces this fragment in content_main through the host activity's support fragment
        // manager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        // Committed without addToBackStack, so the fragment back stack does not record this
        // change.
        transaction.commit();
    }

}
