/*
 * Drives the rest countdown before the next exercise, reading its name, description, GIF and video
 * from M6_1Activity's static fields. It plays the GIF and counts timePause seconds down on a
 * rotated progress bar and a seconds label, then replaces content_main with M13. Buttons and
 * onPause only set isPaused or isCanceled, and each timer cancels itself when a tick sees either
 * flag. timeRemaining carries the last shown milliseconds into the fresh timer that the continue
 * button starts. The arrows jump back to M12 or ahead to M13, speaking a name when "voz" is
 * enabled.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.M6_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.w.M13;

public class P13 extends Fragment {
    /**
     * ejercicio0Name is taken from ejercicio12 and is spoken when the back arrow returns to M12.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds. Dividing remaining milliseconds by duration * 10 scales them to a
     * value from 0 to 100.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick of whichever timer is running; if either flag is true, that timer cancels
     * itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last tick that ran unpaused. It is 0 before any such tick,
     * and the continue button restarts from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = M6_1Activity.ejercicio12;
        ejercicioName = M6_1Activity.ejercicio13;
        ejercicioDesc = M6_1Activity.desc13;
        ejercicioGif = M6_1Activity.gif13;
        ejercicioVideo = M6_1Activity.video13;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights this slot's indicator by tinting it dark red and setting its height to 100
        // pixels, used at the next layout pass.
        ImageView indicator = rootView.findViewById(R.id.ejer13);
        indicator.setImageResource(R.drawable.ic_ejercicios);
        indicator.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        indicator.getLayoutParams().height = 100;

        // Final local copies captured by the anonymous listener below.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout boton_vid = rootView.findViewById(R.id.info);
        boton_vid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag halts the countdown at its next tick while the detail screen is open;
                // it stays halted until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView mensaje = rootView.findViewById(R.id.textPausa);
        mensaje.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string, so M6_1Activity must
        // have set it before this view is created.
        duration = Integer.parseInt(M6_1Activity.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar so it empties from the other end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 45 seconds becomes 45000 ms.
        long totalMillis = this.duration * 1000; // Convertir de segundos a milisegundos
        ImageView iconoPausa = rootView.findViewById(R.id.pausa);
        iconoPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag only; the running timer cancels itself when its next tick reads
                // it.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ready_0 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ready_0);
                }
            }
        });


        ImageView backAct = rootView.findViewById(R.id.left);
        backAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel on its next tick rather than keep
                // updating views after the swap to M12.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer0 = ejercicio0Name;
                    ttsManager.initQueue(ejer0);
                }
                loadFragment(new M12());
            }
        });

        ImageView nextAct = rootView.findViewById(R.id.right);
        nextAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown the same way and moves on to M13.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String ready_0 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ready_0);
                }
                gifImageView.startAnimation();
                // Both flags are cleared first; otherwise the new timer's first tick would see a
                // flag and cancel it.
                isPaused = false;
                isCanceled = false;

                // A new timer is needed because the previous one cancelled itself. It starts from
                // the last recorded milliseconds, which is 0 if no unpaused tick has run.
                long remainingDuration = timeRemaining;
                new CountDownTimer(remainingDuration, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45, 22500 ms left gives 22500 / 450 = 50, about half
                            // of the bar.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the current timer if paused
                        }
                    }

                    // A resumed countdown ends by loading M13 directly, skipping the whistle and
                    // speech done by the first timer's finish.
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Started directly from onCreateView, so the rest begins counting before the user does
        // anything.
        new CountDownTimer(totalMillis, 100) { // tick de 100 ms
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9999 ms shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the current timer if paused
                }
            }

            public void onFinish() {
                // "pito" gates the whistle, and "voz" the spoken name; both read true when unset.
                boolean alarma = sharedPref.getBoolean("pito", true);
                if (alarma) {

                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                // Resets the bar, which the last tick may have left slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M13());

            }
        }.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. isPaused stays as it was, so a countdown paused before the screen
        // was left stays stopped until continue is pressed.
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
        // Going to the background pauses the countdown through the flag, keeping timeRemaining for
        // a later resume.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the host activity's content_main container. This needs a
     * non-null getActivity(), meaning the fragment must still be attached, and commit() only
     * schedules the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
