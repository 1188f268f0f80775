/*
 * Shows the seventh exercise of Dia07 as a timed screen. The title and GIF come from Dia07's
 * static fields, and a countdown of Dia07.timeSerie seconds updates a label and a progress bar
 * every 100 ms. Pausing, opening info, onPause and the arrows work only by raising the shared
 * isPaused and isCanceled flags, which a timer reads on its next tick before cancelling itself.
 * Continue creates a new timer seeded from timeRemaining. At the end of a countdown,
 * onCountdownFinish may whistle and announce the next exercise, then loadFragment replaces this
 * screen with a P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p.P8;

public class M7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked on each tick. Once true, the current timer cancels itself instead of drawing.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrow buttons before leaving, and cleared by continue.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;

    /**
     * Milliseconds left at the last unpaused tick, used as the length of the next resumed timer.
     * It starts at 0.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    /**
     * Exercise data copied from Dia07. ejercicioNext is spoken when advancing.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fixed indexes: exercise 07 is shown and exercise 08 is announced next.
        ejercicio = Dia07.ejercicio07;
        desc = Dia07.desc07;
        gif = Dia07.gif07;
        video = Dia07.video07;
        ejercicioNext = Dia07.ejercicio08;

        TextView mTextView = (TextView) view.findViewById(R.id.titulo);
        mTextView.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Final locals captured by the info click listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        ImageView ejerImagen = (ImageView) view.findViewById(R.id.ejer7);

        ejerImagen.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, applied before the view is laid out.
        ejerImagen.getLayoutParams().height = 100;




        LinearLayout null_circel = (LinearLayout) view.findViewById(R.id.info);

        null_circel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The countdown is paused while details are shown and resumes only via the
                // continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a whole number.
        duration = Integer.parseInt(Dia07.timeSerie);

        ImageView weiter = (ImageView) view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume point taken when the button is pressed.
                long remaining = timeRemaining;

                new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Truncated to whole seconds: 7800 ms shows 7.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // percent of the full duration still left
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 40 the divisor is 400: 40000 ms gives 100 and 10000 ms
                            // gives 25.
                            progressBar.setProgress(progress);

                            // Kept only from running ticks, so a pause preserves it.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A pause is honoured at the next 100 ms tick, and the displayed
                            // values freeze.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice feedback defaults to on when "voz" is unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView stopBtn = (ImageView) view.findViewById(R.id.pausa);
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop any live timer before the fragment is swapped.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String textd = ejercicio;
                    // The announcement is the pausa string directly joined to this exercise's
                    // name.
                    ttsManager.initQueue(text + textd);
                }

                Fragment fragment = new P7();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String textd = ejercicioNext;
                    ttsManager.initQueue(text + textd);
                }

                // Advances at once to the screen the finished countdown would also load.
                Fragment fragment = new P8();
                loadFragment(fragment);
            }
        });


        // Bound before the first timer starts, since every tick uses these views.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The rotation makes the bar drain from the mirrored side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Read by listeners only when clicked, so the late assignment is fine.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: 40 becomes 40000.
        long timerLength = duration * 1000;


        // The first countdown runs the full length as soon as the view is created.
        new CountDownTimer(timerLength, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // percent of the full duration still left
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The timer stays stopped until continue is pressed.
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
        // Halts the countdown when the fragment goes to the background.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, since the last tick can leave a small value.
        progressBar.setProgress(0);

        // The whistle plays unless "pito" is explicitly false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String textd = ejercicioNext;
            ttsManager.initQueue(text + textd);
        }

        Fragment fragment = new P8();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Swaps R.id.content_main in the host activity. This requires attachment, and commit
        // applies the change later.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
