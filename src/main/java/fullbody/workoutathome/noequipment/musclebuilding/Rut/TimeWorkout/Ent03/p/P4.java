/*
 * Runs the timed rest before the fourth exercise of the routine. It shows that exercise's name and
 * animated GIF, counts down the pause length taken from Time03Act, and then replaces itself with
 * M4 in content_main. The click listeners and the countdown timers share three fields: isPaused,
 * isCanceled and timeRemaining. A running timer checks the two flags on each tick and cancels
 * itself, so pausing, skipping or opening details stops the count without keeping a timer
 * reference. Continue starts a new timer from timeRemaining, and loadFragment makes every move to
 * M3 or M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.Time03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.w.M4;

public class P4 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name (ejercicio03), spoken when the user steps
     * back; the other four describe the exercise that comes after this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Pause length in whole seconds; it also scales the progress arithmetic in onTick.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read on every timer tick: when either flag is true, the running timer cancels itself on its
     * next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; continue restarts the count
     * from here.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are static fields on Time03Act, so they must be filled before this view is
        // created.
        ejercicio0Name = Time03Act.ejercicio03;
        ejercicioName = Time03Act.ejercicio04;
        ejercicioDesc = Time03Act.desc04;
        ejercicioGif = Time03Act.gif04;
        ejercicioVideo = Time03Act.video04;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Marcar el ejercicio actual
        ImageView ejerImage = view.findViewById(R.id.ejer4);
        // Marks the fourth step indicator with the icon, a red tint and a height of 100 pixels so
        // the current position stands out.
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The rest pauses while the detail screen is open and does not restart on return
                // until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);

                startActivity(i);
            }
        });

        final TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Obtenemos los segundos de pausa
        String timeM = Time03Act.timePause;
        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(timeM);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar empty from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //Iniciar TTS
        ttsManager = new TTSManager();
        // Must run before any initQueue call made by the listeners or by onFinish.
        ttsManager.init(getContext());

        // For example, a 30 second pause gives 30000 ms.
        long millis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag; the running timer sees it on its next tick and cancels,
                // leaving timeRemaining at the value last shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled also stops the old timer, so its onFinish cannot load M4 after the
                // user has already gone back to M3.
                isPaused = true; //Hay que cambiar el estado a pause
                isCanceled = true; //Hay que cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Goes back to M3 after announcing the previous exercise's name.
                loadFragment(new M3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; //Hay que cambiar el estado a pause
                isCanceled = true; //Hay que cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping the rest announces the upcoming exercise and jumps straight to M4.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false; //Hay que cambiar el estado a play
                isCanceled = false; //Hay que iniciar el temporizador

                // Resumes from the stored value, so a rest paused with 12,400 ms left continues
                // from 12,400 ms.
                long millis = timeRemaining;
                new CountDownTimer(millis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Scales the remaining time to 0–100. With duration 30, 30000 / 300 =
                            // 100 at the start and 15000 / 300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // This resumed timer goes to M4 without the whistle or spoken name that
                        // the first timer's onFinish plays.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, with no button press.
        new CountDownTimer(millis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 9,950 ms left shows as 9.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle and the announcement are on unless the "pito" and "voz" preferences
                // are set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar before the switch, since the last tick may have left it above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped until continue is pressed.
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
        // Stops the countdown when the fragment leaves the foreground; the user resumes it with
        // continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){

        // Replaces whatever fragment is in the host activity's content_main; commit schedules the
        // swap rather than running it immediately.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
