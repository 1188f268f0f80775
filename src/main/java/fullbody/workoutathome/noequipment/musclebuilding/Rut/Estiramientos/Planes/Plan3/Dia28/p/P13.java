/*
 * Runs the rest countdown shown before exercise 14 of the Dia28 routine, using the index 13
 * entries of Dia28. It shows that exercise's title and animation, counts down Dia28.timePause
 * seconds in 100 ms ticks, then replaces itself with M13. Each tick writes the remaining
 * milliseconds to timeRemaining and updates the seconds text and progress bar. Pausing, opening
 * details or onPause set isPaused so the timer cancels itself on its next tick, and continue
 * starts a new timer from timeRemaining. The left and right buttons set isCanceled and jump to M12
 * or M13, and the "voz" and "pito" preferences control speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.w.M13;

public class P13 extends Fragment {
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Read by each tick of either timer; if either is true, that timer cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every live tick and used as the length of the timer continue starts.
     */
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 12 is used only for the name announced when going back; index 13 feeds the title,
        // animation and details.
        ejercicio0Name = Dia28.ejercicio12;
        ejercicioName = Dia28.ejercicio13;
        ejercicioDesc = Dia28.desc13;
        ejercicioGif = Dia28.gif13;
        ejercicioVideo = Dia28.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights exercise 13's slot by setting its icon, a red tint and a height of 100
        // pixels.
        ImageView stretches = view.findViewById(R.id.ejer13);
        stretches.setImageResource(R.drawable.ic_ejercicios);
        stretches.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = stretches.getLayoutParams();
        params.height = 100;

        // Copies captured by the info listener and sent as extras to the details screen.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The countdown stays stopped after the details screen closes, until continue is
                // pressed.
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

        final TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds to count; parseInt throws if Dia28.timePause is not a whole number.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar empty toward the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds in int arithmetic, e.g. 20 s gives 20000 ms.
        long duration123 = duration * 1000; //1000ms = 1s

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech defaults to on when "voz" has never been stored.
                if (sharedPref.getBoolean("voz", true) == true) {
                    String pausierte = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausierte);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before replacing the fragment so the old timer stops on its
                // next tick instead of running on.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    // Speaks the name of M12's exercise, the one navigated back to.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    String text1 = ejercicioName;
                    ttsManager.initQueue(text1);
                }

                loadFragment(new M13());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true) == true) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();

                // Flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause still left, e.g. duration 30 and 12000 ms left
                            // gives 12000 / 300 = 40; a duration of 0 would divide by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                       // Unlike the first timer, a resumed one plays no whistle or spoken name
                       // before moving to M13.
                       loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Starts counting immediately when the view is created.
        new CountDownTimer(duration123, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle plays unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true) == true) {
                    //suena whistle
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true) == true) {
                    String text1 = ejercicioName;
                    ttsManager.initQueue(text1);
                }

                // The final tick can come before zero, so the bar is set to empty explicitly.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts whenever the fragment becomes visible again, while the countdown
        // remains paused.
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
        // Pausing the fragment pauses the countdown as well, so navigation never fires while the
        // screen is hidden.
        isPaused = true;
    }

    /**
     * Swaps content_main's current fragment for f; it requires the fragment to be attached to an
     * activity.
     */
    public void loadFragment(Fragment f) {
        final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(fullbody.workoutathome.noequipment.musclebuilding.R.id.content_main, f);
        transaction.commit();
    }
}
