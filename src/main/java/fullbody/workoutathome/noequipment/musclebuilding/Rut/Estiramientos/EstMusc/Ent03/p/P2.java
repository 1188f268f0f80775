/*
 * Runs a countdown screen that leads into the third EstMusc03 exercise. It reads that exercise's
 * name, description, GIF and video from static fields of EstMusc03, shows them, and counts down
 * EstMusc03.timePause seconds before swapping itself for M3. The pause button, the info panel,
 * onPause and the left/right buttons never stop a timer directly. They only set isPaused or
 * isCanceled, which the timer reads on its next 100 ms tick before cancelling itself. The continue
 * button clears both flags and starts a new timer from the saved timeRemaining. The "voz" and
 * "pito" preferences gate speech and whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.EstMusc03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.frags.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.w.M2;

public class P2 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Countdown length in whole seconds, parsed from EstMusc03.timePause. It is also the base for
     * turning remaining milliseconds into a 0–100 progress value.
     */
    private int duration;
    /**
     * Raised by every pause path. Each timer checks it in onTick and cancels itself, so stopping
     * lags by up to one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Raised before this fragment is replaced via left or right, so a timer still running stops
     * ticking.
     */
    private boolean isCanceled = false;
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;
    /**
     * Milliseconds left at the last unpaused tick, which continuar uses as its new start. It stays
     * 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is only spoken when the left button goes back to M1. The other four
        // fields describe the exercise this screen counts down to.
        ejercicio0Name = EstMusc03.ejercicio01;
        ejercicioName = EstMusc03.ejercicio02;
        ejercicioDesc = EstMusc03.desc02;
        ejercicioGif  = EstMusc03.gif02;
        ejercicioVideo = EstMusc03.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ////////////////// C A M B I A  EL  I C O N O  //////////////////
        ImageView mIconCambiar = view.findViewById(R.id.ejer2);
        // Highlights the ejer2 icon with a red tint and a 100-pixel height. The value is raw
        // pixels, not dp.
        mIconCambiar.setImageResource(R.drawable.ic_ejercicios);
        ////////////////// C A M B I A  COLOR ICONO //////////////////
        int colorResId = R.color.color_rojo_dark;
        int color = ContextCompat.getColor(getContext(), colorResId);
        mIconCambiar.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ////////////////// C A M B I A  TAMAÑO ICONO //////////////////
        ViewGroup.LayoutParams params = mIconCambiar.getLayoutParams();
        // set the new size in pixels
        int newSizeInPixels = 100;
        params.height = newSizeInPixels;

        ////////////////////////  L L A M A  A  D E T A I L  A C T  //////////////////////////////////
        LinearLayout linearCountdown = view.findViewById(R.id.info);

        // Local copies that the info click listener below captures.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        linearCountdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. The user resumes with continuar
                // after coming back.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }

        });

        TextView texto0 = view.findViewById(R.id.textPausa);
        texto0.setText(R.string.preparate);

        // Holds the switches "voz" (speech) and "pito" (whistle), each treated as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse as an int. Otherwise NumberFormatException is thrown here and no
        // view is returned.
        duration = Integer.parseInt(EstMusc03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the other end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full countdown in milliseconds, for example 30 seconds gives 30000.
        final long TRES_MILLIS_FOR_PAUSE = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Only the flag changes here. The timer cancels on its next tick, and
                // timeRemaining keeps the last value for continuar.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags stop any running timer before M1 takes this fragment's place.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Skips the remaining countdown and goes straight to M2, announcing the upcoming
                // exercise's name.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(next);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last stored tick. If no tick has run yet, this is 0.
                long timeLeftForOneTimeOnly = timeRemaining;

                new CountDownTimer(timeLeftForOneTimeOnly, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText("" + millisUntilFinished / 1000);
                            // Scales remaining ms to 0–100. With duration 30 and 15000 ms left,
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer's onFinish, reaching zero here moves to M2 with no
                    // whistle or spoken name.
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(TRES_MILLIS_FOR_PAUSE, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds rounded down, so 2900 ms displays as 2.
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before handing over to M2.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown stays stopped until continuar is pressed.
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
        // Leaving the screen pauses the countdown the same way the pause button does.
        isPaused = true;
    }

    //////////////////////////// F R A G M E N T   ///////////////////////////////
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Puts the given fragment into the activity's content_main container. getActivity() must
        // be non-null, so this only works while the fragment is attached.
        fragmentTransaction.commit(); // save the changes
    }
}
