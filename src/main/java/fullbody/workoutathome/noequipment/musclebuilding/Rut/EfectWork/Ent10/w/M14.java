/*
 * Presents exercise slot 14 of the Ent10 routine with a countdown. It pulls this slot's data and
 * slot 15's name from Ent10Act's static fields. It then starts a timer for Ent10Act.timeSerie
 * seconds that updates the label and progress bar on each tick and stores the time left. The user
 * actions and onPause only flip isPaused or isCanceled, and the timer calls cancel() on itself at
 * its next tick when either is set. Continue rebuilds a timer from the stored time. The end of the
 * countdown or the right button loads a new P15, and the left button loads a new P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.Ent10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p.P15;

public class M14 extends Fragment  {

   private GifImageView gifImageView;
   private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Every tick checks this flag, so setting it stops the countdown one tick later, not
     * immediately.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set it, and continue resets it. A tick handles it like
     * isPaused.
     */
    private boolean isCanceled = false;
    // Obtén la referencia de las preferencias compartidas
    private SharedPreferences sharedPref;
    /**
     * Set length in seconds. Integer.parseInt throws NumberFormatException if Ent10Act.timeSerie
     * is not a decimal integer string.
     */
    private int duration;
    /**
     * Milliseconds left at the latest unpaused tick. It starts at 0 and is the length continue
     * passes to its new timer.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read from Ent10Act's static fields, which must be set before this view is created. Slot
        // 15's name feeds the cue spoken when moving on.
        ejercicio = Ent10Act.ejercicio14;
        desc = Ent10Act.desc14;
        gif = Ent10Act.gif14;
        video = Ent10Act.video14;
        ejercicioNext = Ent10Act.ejercicio15;

       //nombre ejercicio
        TextView txtEjercicio = view.findViewById(R.id.titulo);
        txtEjercicio.setText(ejercicio);

        // gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // The info listener sends these locals, so it uses the values captured at view creation.
        String nombre  = ejercicio;
        String descripcion  = desc;
        String imagen  = gif;
        String videoMuestra  = video;
        //obj
        ImageView objeto = view.findViewById(R.id.ejer14);
        objeto.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = objeto.getLayoutParams();
        // The icon's height becomes 100 pixels on its current layout params, set before the view
        // is first laid out.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the details stops the animation and pauses the timer, which then needs
                // continue to run again.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", nombre);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", imagen);
                intent.putExtra("video", videoMuestra);
                startActivity(intent);
            }
        });

        // Obtener la referencia de las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // tiempo
        duration = Integer.parseInt(Ent10Act.timeSerie);

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A cancelled timer cannot resume, so a new one is started from timeRemaining. The
                // flags are cleared first so it is not cancelled on its first tick.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Matches the first timer's formula, so the bar picks up where it
                            // stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // The spoken cue depends on "voz", which counts as true when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        //pausa
        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Setting the flag is enough. The timer cancels on its next tick, and
                // timeRemaining holds where it stopped.
                isPaused = true;
            }
        });

        // boton fragment
        ImageView btnL = view.findViewById(R.id.left);
        btnL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer's next tick cancel it, so it no longer touches
                // this fragment's views after the replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicio;
                    // The announcement joins the pausa string and the exercise name with nothing
                    // between them.
                    ttsManager.initQueue(text + text2);
                }
                // Left loads a new P14, while right and a finished countdown both load a new P15.
                loadFragment(new P14());
            }
        });

        ImageView btnR = view.findViewById(R.id.right);
        btnR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    ttsManager.initQueue(text+text2);
                }
                loadFragment(new P15());
            }
        });

        // progress
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree turn draws the bar mirrored.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // tts
        ttsManager = new TTSManager();
        // Prepared before any cue can be spoken, since the timer and all the buttons call
        // initQueue on it.
        ttsManager.init(getContext());

        // Lasts duration*1000 ms with a 100 ms interval. It is built after progressBar, textView
        // and ttsManager exist, because its callbacks read them.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 45, 45000 ms gives 45000/450 = 100 and 9000 ms gives 20. The
                    // bar tracks the share of the set still left.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The end of the set leads to the same fragment as pressing right, after the
                // optional whistle and voice cue.
                onCountdownFinish();
            }
        };

        countDownTimer.start(); // Iniciar el temporizador inicialmente
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif resumes when the fragment starts, but a timer paused by onPause stays stopped
        // until continue is pressed.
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
        // Pausing through the flag means the timer stops itself at its next tick while the screen
        // is away.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Realizar acciones cuando la cuenta regresiva finalice
        progressBar.setProgress(0);
        // "pito" controls the whistle and defaults to true. Then the voice names the next exercise
        // before the fragment is swapped.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text + text2);
        }
        P15 fragment = new P15();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // This only works while the fragment is attached, since getActivity() is null otherwise.
        // The fragment in R.id.content_main is replaced.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // guardar los cambios
    }
}
