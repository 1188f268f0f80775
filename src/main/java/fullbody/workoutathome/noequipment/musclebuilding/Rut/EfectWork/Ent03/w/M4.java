/*
 * Runs one timed exercise step as a fragment. It reads exercise 04's title, description, GIF and
 * video, plus exercise 05's title, from static fields of Ent03Act. It shows the GIF and counts
 * down Ent03Act.timeSerie seconds on a label and a progress bar. The fields isPaused, isCanceled
 * and timeRemaining are shared by the countdown callbacks and the button listeners: buttons only
 * set flags, and a running countdown cancels itself on its next tick. Continue starts a new
 * countdown from timeRemaining, while back, next and the end of the countdown swap P4 or P5 into
 * content_main, with optional whistle and speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.Ent03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.p.P5;

public class M4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set length in seconds, parsed from Ent03Act.timeSerie in onCreateView; it also sets the
     * divisor for the progress value.
     */
    private int duration;
    /**
     * Set by pause, the info panel and onPause; each tick checks it and calls cancel() when it is
     * true.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, just before they leave this fragment; continue clears it together
     * with isPaused.
     */
    private boolean isCanceled = false; // Variable que indica si el temporizador ha sido detenido o no
    /**
     * Written on every unpaused tick, so after a pause it holds the last remaining time shown,
     * which continue uses as the new countdown length.
     */
    private long timeRemaining = 0; // Tiempo restante para la cuenta regresiva, inicializado en 0


    /**
     * Read once at view creation, so later changes to Ent03Act's fields do not reach this view.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Ent03Act.ejercicio04;
        desc = Ent03Act.desc04;
        gif = Ent03Act.gif04;
        video = Ent03Act.video04;
        ejercicioNext = Ent03Act.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Encontrar la vista del GifImageView en el layout
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF desde una URL u otra fuente usando Glide
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener, holding the values read above.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Sets this step's indicator, ejer4, to ic_tool_8 and its height to 100; LayoutParams
        // heights are in pixels.
        int itemId = R.drawable.ic_tool_8;
        ImageView ejer = view.findViewById(R.id.ejer4);
        ejer.setImageResource(itemId);

        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        // Opens DetailActCls with the four exercise extras. The GIF is stopped and isPaused is set
        // first, so the countdown halts on its next tick instead of running behind the detail
        // screen; the user resumes with continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent ir = new Intent(getContext(), DetailActCls.class);

                ir.putExtra("titulo", titu);
                ir.putExtra("desc", des);
                ir.putExtra("gif", g);
                ir.putExtra("video", v);
                startActivity(ir);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for a non-numeric string; "30", for
        // example, gives a 30-second set.
        duration = Integer.parseInt(Ent03Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new countdown starts; otherwise its first tick
                // would see them and cancel at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verifica si el temporizador ha sido pausado o detenido
                            // The label shows whole seconds, so 15400 ms shows 15. The bar value
                            // is the percentage left: with duration 30 the divisor is 300, so
                            // 30000 ms gives 100 and 15000 ms gives 50.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Detiene el temporizador si ha sido pausado o detenido
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Mostrar fragment de pausa
                    }
                };
                countDownTimer.start();
                // voz.....
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken only when the "voz" preference is on; a missing preference counts as
                    // on.
                    String comienza = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(comienza);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only sets isPaused, so the countdown stops on its next tick and timeRemaining
        // keeps the last value shown.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String comienza = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(comienza);
                }
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is swapped, so this fragment's countdown
                // cancels itself. The announcement names the current exercise, and P4 replaces
                // this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(p + ejercicio);
                }
                loadFragment(new P4());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like back but announces ejercicioNext and loads P5, the same fragment that
                // the end of the countdown loads.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(p + ejercicioNext);
                }
                loadFragment(new P5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation mirrors the bar, so as the value falls it empties toward the opposite end
        // from the unrotated layout.
        progressBar.setRotation(180); // Gira el ProgressBar 180 grados
        textView = view.findViewById(R.id.timer);

        // Created after the listeners that use it are attached; those run only on clicks, which
        // come after this method returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First countdown for the full set, duration * 1000 ms, started as soon as the view
        // exists. Its tick logic matches the countdown in continue.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verifica si el temporizador ha sido pausado o detenido
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Detiene el temporizador si ha sido pausado o detenido
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Mostrar fragment de pausa
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays while the fragment is started; onStop and onPause stop it again.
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
        // Marking the countdown paused stops it when the fragment leaves the foreground; returning
        // restarts only the GIF, and the timer waits for continue.
        isPaused = true;
    }

    /**
     * Called from a countdown's onFinish. It empties the bar, whistles if "pito" is on (default
     * on), announces the next exercise if "voz" is on, then loads P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // pitó sonar
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // voz
        if (sharedPref.getBoolean("voz", true)) {
            String p = getResources().getString(R.string.pausa);
            ttsManager.initQueue(p + ejercicioNext);
        }
        // Mostrar fragment de pausa
        loadFragment(new P5());
    }

    // MÉTODO PARA MOSTRAR FRAGMENT
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main with the given fragment. getActivity() must be
        // non-null, so this works only while the fragment is attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
